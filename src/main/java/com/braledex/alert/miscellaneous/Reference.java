package com.braledex.alert.miscellaneous;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Used to generate unique reference ids. The ids are built from the instance startup counter,</br>
 * a running number and, for logs and fast references, the Julian day of the given timestamp</br>
 *</br>
 * <h2>Reference variables:</h2></br>
 * </br>
 * logsRunningNumber - from 1 up to 9,999,999, then starts again from 1</br>
 * hostRunningNumber - from 1 up to 9,999,999, then starts again from 1</br>
 * fastRunningNumber - from 1 up to 9,999, then starts again from 1</br>
 * startupCount - number of instance startup</br>
 *</br>
 * <h2>Generatable reference ids:</h2></br>
 * </br>
 * hostReferenceId</br>
 * <b>[2 digits: startupCount</b></br>
 * <b>7 digits: hostRunningNumber]</b></br>
 *</br>
 * logsReferenceId</br>
 * <b>[3 digits: Julian Day (DDD)</b></br>
 * <b>2 digits: startupCount</b></br>
 * <b>7 digits: logsRunningNumber]</b></br>
 *</br>
 * fastReferenceId</br>
 * <b>[3 digits: Julian Day (DDD)</b></br>
 * <b>2 digits: startupCount</b></br>
 * <b>4 digits: fastRunningNumber]</b></br>
 */
public class Reference {
	
	/**
	 * DO NOT MODIFY !!!!
	 * Julian day format
	 */
	private final static SimpleDateFormat JULIAN_DAY = new SimpleDateFormat("DDD");	
	
	/**
	 * A MUST MUST MUST DO NOT MODIFY !!!!
	 */
	private final static String ZEROS = "000000000";
	
	/**
	 * A MUST MUST MUST DO NOT MODIFY !!!!
	 */
	private final static int MAX_FAST_RUNNING= 9999;
	
	/**
	 * A MUST MUST MUST DO NOT MODIFY !!!!
	 */	
	private final static int MAX_HOST_RUNNING= 9999999;
	
	/**
	 * A MUST MUST MUST DO NOT MODIFY !!!!
	 */
	private final static int MAX_LOGS_RUNNING= 9999999;
	
	/**
	 * Used to store startup counter value
	 */
	private int startupCount;
	
	/**
	 * Used to store instance name
	 */
	private String instance_name;
	
	/**
	 * Used to store logs running number
	 */
	private volatile int logsRunningNumber = 0;
	
	/**
	 * Used to store host running number
	 */
	private volatile int hostRunningNumber = 0;
	
	/**
	 * Used to store fast running number
	 */
	private volatile int fastRunningNumber = 0;
	
	/**
	 * Singleton instance of this class
	 */
	private static Reference INSTANCE = null;
	
	
	/**
	 * Creates reference class
	 * @param startupCount Startup counter
	 * @param instance_name Instance name
	 */
	private Reference(int startupCount, String instance_name){
		this.startupCount = startupCount;
		this.instance_name = instance_name;
	}
	
	/**
	 * Generates a host unique reference id based on instance startup counter and host running number
	 * @param initTstm timestamp (not used for the host reference)
	 * @return a unique host reference id 
	 */
	public final synchronized String getHostReference(long initTstm){
		
		//max 9999999
		if (hostRunningNumber < 0 || hostRunningNumber >= MAX_HOST_RUNNING){
			// Reset at the maximum so the counter cycles from 1 to 9,999,999. The negative check
			// also catches an int that has wrapped. The increment below runs after the reset, so 0
			// is never issued, but ids repeat after a full cycle.
			hostRunningNumber = 0;
		}
		
		hostRunningNumber++;
		
		//2 + 7 = 9
		//2 = startup count | 7 = host running number
		return getStartupCount() + getNumber(hostRunningNumber, 7);

	}
	
	/**
	 * Generates a fast unique reference id based on instance startup counter and timestamp
	 * @param initTstm value of timestamp
	 * @return a unique fast reference id 
	 */
	public final synchronized String getFastReference(long initTstm){
		
		//max 9999
		if (fastRunningNumber < 0 || fastRunningNumber >= MAX_FAST_RUNNING){
			// Cycles from 1 to 9,999. More than 9,999 fast references within one Julian day and
			// startup repeat an id.
			fastRunningNumber = 0;
		}
		
		fastRunningNumber++;
		//3 + 2 + 4 = 9
		//3 = julian day | 2 = startup count | 4 = fast running number
		return getJulianDay(initTstm) + getStartupCount() + getNumber(fastRunningNumber, 4);
		
	}
	
	/**
	 * Generates a logs unique reference id based on instance startup counter and timestamp
	 * @param initTstm value of timestamp
	 * @return a unique logs reference id 
	 */
	public final synchronized String getLogsReference(long initTstm){
		
		//max 9999999
		if (logsRunningNumber < 0 || logsRunningNumber >= MAX_LOGS_RUNNING){
			// Cycles from 1 to 9,999,999, the same as the host counter, but independently of it.
			logsRunningNumber = 0;
		}
		
		logsRunningNumber++;
		
		//3 + 2 + 7 = 12
		//3 = julian day | 2 = startup count | 7 = logs running number
		return getJulianDay(initTstm) + getStartupCount() + getNumber(logsRunningNumber, 7);

	}
	
	/**
	 * Formats the day of year of the given timestamp
	 * @param initTstm value of timestamp
	 * @return julian day in Character format
	 */
	private final String getJulianDay(long initTstm){
		// SimpleDateFormat keeps mutable state and is shared statically. Every caller here is a
		// synchronized method of this object. DDD is padded to 3 digits in the JVM default time
		// zone.
		return (JULIAN_DAY.format(new Date(initTstm)));
	}
	
	/**
	 * Constructs a leading zeros filled number after converting from integer to string
	 * @param number value to convert
	 * @param digits minimum length of the result
	 * @return the zero filled number
	 */
	private final String getNumber(int number, int digits){
		String nos = Integer.toString(number);
		if (nos.length() < digits){
			// ZEROS holds 9 zeros, so digits must not exceed 9. Example: getNumber(42, 7) gives
			// "0000042". A number longer than digits is returned whole, not cut.
			nos = ZEROS.substring(0, digits - nos.length()).concat(nos);
		}
		
		return nos;
	}
	
	/**
	 * Gets startup counter in string format, zero filled to at least 2 digits
	 * @return startupCount
	 */
	private final String getStartupCount(){
		String counter = Integer.toString(startupCount);
		if (counter.length() < 2){
			// Example: 5 becomes "05". A count of 100 or more gives 3 characters and lengthens
			// every id. A count of -1 stays "-1".
			counter = "0" + counter;
		}
		
		return counter;
	}

	/**
	 * Fetch instance name
	 * @return instance_name
	 */
	public final String getInstanceName() {
		return instance_name;
	}

	/**
	 * Creates the singleton on the first call and returns it
	 * @param startupCount Startup counter
	 * @param instance_name Instance name
	 * @return Reference class
	 */
	public final static synchronized Reference getInstance(int startupCount, String instance_name){		
		// Only the first call's arguments are used. Later calls return the existing object and
		// ignore the arguments.
		if (INSTANCE == null){
			INSTANCE = new Reference(startupCount, instance_name);
		}
		
		return INSTANCE;
	}

	/**
	 * @return Reference class, or null if not created yet
	 */
	public final static Reference getInstance() {
		return INSTANCE;
	}


}
