/*
 * Reads and marks the alert tables and the operator list through one JDBC connection that is
 * opened lazily. Each public method passes SQL with ? placeholders to query or update, and both of
 * them go through prepare. When conn is null, prepare fetches the connection registered as
 * "default", so the next call after disconnectAll reconnects. Result rows come back as string
 * arrays in select-column order and are turned into record objects by position.
 */
package com.braledex.alert.services;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.objects.Instance;
import com.braledex.alert.objects.Job;
import com.braledex.alert.objects.JobLog;
import com.braledex.alert.objects.Operator;
import com.braledex.alert.objects.StackMessage;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * A service with a database connection of its own, opened on first use and closed by
 * disconnectAll(). A pending row has processed 'N'; marking it processed sets 'Y'.
 */
public abstract class ServerAbstract extends ThreadChild
{
	private JDBCConnectionTableImpl jdbc;
	/**
	 * Null until the first prepare and again after disconnectAll; prepare fills it.
	 */
	private Connection conn;

	public ServerAbstract(ThreadParentImpl ti, String name, String parent_name, JDBCConnectionTableImpl jdbc)
	{
		super(ti, name, parent_name);
		this.jdbc = jdbc;
	}

	public ArrayList<JobLog> getPendingJobLogProcess() throws Exception
	{
		ArrayList<JobLog> list = new ArrayList<JobLog>();
		// The select's column order must match the JobLog constructor's argument order, because
		// r[0] to r[16] are passed by position; adding a column shifts every index after it.
		for (String[] r : query("select jl_entry_date, jl_entry_time, jl_subsystem, jl_name, jl_user, jl_number, jl_msg_date, jl_msg_time, jl_msg_id, jl_severity, jl_program, jl_module, jl_procedure, jl_msg_lib, jl_reply_status, jl_msg_l1, jl_processed from joblog where jl_processed = ? order by jl_entry_date, jl_entry_time", "N"))
		{
			list.add(new JobLog(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12], r[13], r[14], r[15], r[16]));
		}
		return list;
	}

	public ArrayList<Job> getPendingMSGWJobProcess() throws Exception
	{
		ArrayList<Job> list = new ArrayList<Job>();
		for (String[] r : query("select jb_entry_date, jb_entry_time, jb_name, jb_user, jb_number, jb_subsystem, jb_processed from msgwjob where jb_processed = ? order by jb_entry_date, jb_entry_time", "N"))
		{
			// Seven columns map by position to Job; r[6] is the processed flag, which is "N" for
			// every row this select returns.
			list.add(new Job(r[0], r[1], r[2], r[3], r[4], r[5], r[6]));
		}
		return list;
	}

	/**
	 * Ordered by job name, user and number, so the rows of one job stand together.
	 */
	public ArrayList<StackMessage> getPendingStckMsgProcess() throws Exception
	{
		ArrayList<StackMessage> list = new ArrayList<StackMessage>();
		for (String[] r : query("select sm_entry_date, sm_entry_time, sm_msg_date, sm_msg_time, sm_subsystem, sm_job_name, sm_job_user, sm_job_number, sm_pgm_name, sm_pgm_lib, sm_stmt_id, sm_procedure, sm_count, sm_processed from stckmsg where sm_processed = ? order by sm_job_name, sm_job_user, sm_job_number, sm_entry_date, sm_entry_time", "N"))
		{
			// Fourteen columns by position; sm_count arrives as text like every other column,
			// because query reads each one with getString.
			list.add(new StackMessage(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12], r[13]));
		}
		return list;
	}

	public ArrayList<Instance> getPendingInstProcess() throws Exception
	{
		// Shares the eight-column list with getSickInstance, since getInstances builds each
		// Instance from exactly these columns in this order.
		return getInstances("select si_date, si_time, si_subsystem, si_instance, si_ip, si_port, si_desc, si_processed from sickinst where si_processed = ? order by si_date, si_time", "N");
	}

	/**
	 * Every operator, with a blank email or phone where one has none.
	 */
	public ArrayList<Operator> getOprContact() throws Exception
	{
		ArrayList<Operator> list = new ArrayList<Operator>();
		for (String[] r : query("select op_name, op_email, op_phone from oprcontact"))
		{
			list.add(new Operator(r[0], r[1], r[2]));
		}
		return list;
	}

	/**
	 * The system value QSRLNBR, or blank when the system has none.
	 */
	public String getSerialNumber() throws Exception
	{
		ArrayList<String[]> rows = query("select current_character_value from qsys2.system_value_info where system_value_name = ?", "QSRLNBR");
		// Only the first row's single column is used; with no matching row the result is blank
		// rather than null.
		return rows.size() > 0 ? rows.get(0)[0] : "";
	}

	public void updateJobLogProcessed(String name, String user, String number, String msgId) throws Exception
	{
		// Sets every row of that job with that message id, so two joblog rows for the same job and
		// message id are both marked "Y".
		update("update joblog set jl_processed = ? where jl_name = ? and jl_user = ? and jl_number = ? and jl_msg_id = ?", "Y", name, user, number, msgId);
	}

	public void updateMSGWJobProcessed(String name, String user, String number) throws Exception
	{
		update("update msgwjob set jb_processed = ? where jb_name = ? and jb_user = ? and jb_number = ?", "Y", name, user, number);
	}

	public void updateStckMsgProcessed(String name, String user, String number) throws Exception
	{
		// Keyed only by the job, so all of the job's stckmsg rows are marked at once; the job
		// ordering in getPendingStckMsgProcess keeps those rows together.
		update("update stckmsg set sm_processed = ? where sm_job_name = ? and sm_job_user = ? and sm_job_number = ?", "Y", name, user, number);
	}

	public void updateInstProcessed(String sbs, String instance) throws Exception
	{
		update("update sickinst set si_processed = ? where si_subsystem = ? and si_instance = ?", "Y", sbs, instance);
	}

	/**
	 * The instance's rows whatever their state.
	 */
	public ArrayList<Instance> getSickInstance(String sbs, String instance) throws Exception
	{
		return getInstances("select si_date, si_time, si_subsystem, si_instance, si_ip, si_port, si_desc, si_processed from sickinst where si_subsystem = ? and si_instance = ?", sbs, instance);
	}

	public void logSickInstance(String date, String time, String sbs, String instance, String ip, int port, String desc) throws Exception
	{
		// port is bound as an Integer through setObject, so the driver picks its SQL type; new
		// rows start as "N", so getPendingInstProcess picks them up.
		update("insert into sickinst (si_date, si_time, si_subsystem, si_instance, si_ip, si_port, si_desc, si_processed) values (?, ?, ?, ?, ?, ?, ?, ?)", date, time, sbs, instance, ip, port, desc, "N");
	}

	public void deleteSickInstance(String sbs, String instance) throws Exception
	{
		// Removes all of the instance's rows, processed or not.
		update("delete from sickinst where si_subsystem = ? and si_instance = ?", sbs, instance);
	}

	public void disconnectAll()
	{
		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (Exception ex)
			{
			}

			// Cleared even when close throws, so the next call opens a fresh connection instead of
			// reusing the old one.
			conn = null;
		}
	}

	private ArrayList<Instance> getInstances(String sql, Object... params) throws Exception
	{
		ArrayList<Instance> list = new ArrayList<Instance>();
		for (String[] r : query(sql, params))
		{
			list.add(new Instance(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
		}
		return list;
	}

	/**
	 * Every row as text, with null columns as blanks.
	 */
	private ArrayList<String[]> query(String sql, Object... params) throws Exception
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// try-with-resources closes the result set and the statement even when reading throws; the
		// connection stays open for later calls.
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery())
		{
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				String[] row = new String[cols];
				for (int i = 0; i < cols; i++)
				{
					String value = rs.getString(i + 1);
					// Callers can build records without null checks; an empty string and a SQL
					// null end up the same.
					row[i] = (value == null ? "" : value);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private void update(String sql, Object... params) throws Exception
	{
		try (PreparedStatement stmt = prepare(sql, params))
		{
			stmt.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws Exception
	{
		if (conn == null)
		{
			// A fixed name: the shown JDBCConnectionTable throws on the first query unless a
			// connection was registered as "default" beforehand.
			conn = jdbc.getConnection("default");
		}

		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			// JDBC parameters count from 1, so params[0] binds to the first ?; the number of
			// arguments must match the placeholders.
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}
}
