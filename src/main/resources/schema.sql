-- Tables of the alert server. Load with: psql -d <database> -f src/main/resources/schema.sql

-- Events written by EventLoggerSQLService
create table ev (
	ev_date integer not null,
	ev_time integer not null,
	ev_millis integer not null,
	ev_level varchar(5) not null,
	ev_text varchar(1024) not null,
	ev_instance varchar(32) not null
);

-- Errors written by ErrorLoggerSQLService
create table er (
	er_date integer not null,
	er_time integer not null,
	er_millis integer not null,
	er_thread varchar(256) not null,
	er_message varchar(32000) not null,
	er_trace varchar(32000) not null,
	er_reference varchar(64) not null,
	er_instance varchar(32) not null
);

-- Job log messages to alert on; pending while jl_processed is 'N'
create table joblog (
	jl_entry_date varchar(10),
	jl_entry_time varchar(8),
	jl_subsystem varchar(10),
	jl_name varchar(10),
	jl_user varchar(10),
	jl_number varchar(6),
	jl_msg_date varchar(10),
	jl_msg_time varchar(8),
	jl_msg_id varchar(7),
	jl_severity varchar(2),
	jl_program varchar(10),
	jl_module varchar(10),
	jl_procedure varchar(256),
	jl_msg_lib varchar(10),
	jl_reply_status varchar(1),
	jl_msg_l1 varchar(256),
	jl_processed char(1) not null default 'N'
);

-- Jobs waiting on a message (MSGW)
create table msgwjob (
	jb_entry_date varchar(10),
	jb_entry_time varchar(8),
	jb_name varchar(10),
	jb_user varchar(10),
	jb_number varchar(6),
	jb_subsystem varchar(10),
	jb_processed char(1) not null default 'N'
);

-- Job log stack messages
create table stckmsg (
	sm_entry_date varchar(10),
	sm_entry_time varchar(8),
	sm_msg_date varchar(10),
	sm_msg_time varchar(8),
	sm_subsystem varchar(10),
	sm_job_name varchar(10),
	sm_job_user varchar(10),
	sm_job_number varchar(6),
	sm_pgm_name varchar(10),
	sm_pgm_lib varchar(10),
	sm_stmt_id varchar(10),
	sm_procedure varchar(256),
	sm_count varchar(10),
	sm_processed char(1) not null default 'N'
);

-- Web instances that failed the availability test
create table sickinst (
	si_date varchar(8),
	si_time varchar(6),
	si_subsystem varchar(32),
	si_instance varchar(32),
	si_ip varchar(64),
	si_port integer,
	si_desc varchar(1024),
	si_processed char(1) not null default 'N'
);

-- Operators to alert; a blank email or phone is skipped
create table oprcontact (
	op_name varchar(64),
	op_email varchar(256),
	op_phone varchar(32)
);

-- DB2 for i serves this view; other databases get a table holding the serial number
create schema qsys2;
create table qsys2.system_value_info (
	system_value_name varchar(10) not null,
	current_character_value varchar(1280)
);
insert into qsys2.system_value_info values ('QSRLNBR', '0000000');
