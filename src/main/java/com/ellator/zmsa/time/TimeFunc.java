package com.ellator.zmsa.time;

import com.ellator.zmsa.Zfunc;

import java.text.NumberFormat;

/**
 * This is a pure utility class to provide common functions for parsing, calculating, and
 * presenting various kinds of time format strings.
 * 
 * {@link Time}
 * {@link SMPTETime}
 * 
 */
public final class TimeFunc
{
	private static final char CZERO = '0';

	public static final int MILLIS_PER_SEC = 1000;

	public static final int SECONDS_PER_MINUTE = 60;
	
	public static final int MINUTES_PER_HOUR = 60;
	
	public static final int HOURS_PER_DAY = 24;
	
	public static final int SECONDS_PER_HOUR = 3600;

	private TimeFunc()
	{
		throw new AssertionError("TimeFunc is just a container for static methods");
	}
	
	/**
	 * <p>Return a long display of time as days hours min sec.
	 * 
	 * @param totalSecs
	 * 
	 * @return human readable time format
	 */
	public static String secsTimeFormatLarge(int totalSecs)
	{
		StringBuilder sbuf = new StringBuilder(40);

		// Example: 90061 seconds gives hrs 25, mins 1, lsecs 1, which prints as "1 day 1 hour 1
		// min 1 sec".
		int hrs = totalSecs / SECONDS_PER_HOUR;
		int mins = (totalSecs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
		int lsecs = totalSecs % SECONDS_PER_MINUTE;
		if (hrs > 0)
		{
			// Days are only split out above 24 hours, so exactly 24 hours prints as "24 hours"
			// rather than "1 day".
			if (hrs > HOURS_PER_DAY)
			{
				int days = hrs / HOURS_PER_DAY;
				sbuf.append(days);
				sbuf.append(" day");
				if (days > 1)
					sbuf.append('s');
				
				hrs %= HOURS_PER_DAY;
				sbuf.append(' ');
			}
			
			sbuf.append(hrs);
			sbuf.append(" hour");
			if (hrs > 1)
				sbuf.append('s');
			
			sbuf.append(' ');
		}
		// Once hours are shown, minutes are always shown, even when zero, as in "1 hour 0 min 5
		// secs".
		if (mins > 0 || hrs > 0)
		{
			sbuf.append(mins);
			sbuf.append(" min");
			if (mins > 1)
				sbuf.append('s');
			
			sbuf.append(' ');
		}
		// Seconds are displayed whenever any LARGER time unit is displayed..
		if (lsecs > 0 || mins > 0 || hrs > 0)
		{
			sbuf.append(lsecs);
			sbuf.append(" sec");
			if (lsecs > 1)
				sbuf.append('s');
		}
		
		// Zero and negative input leave the buffer empty, so both give "0 secs".
		return (sbuf.length() == 0 ? "0 secs" : sbuf.toString());
	}

	/**
	 * <p>Get a 00:00:00.00 format for given time.
	 * 
	 * @param time
	 * @param addzero = if true, hh:mm:ss.ff will be displayed, if false, leading zero fields are dropped
	 * 
	 * @return 00:00:00.00 formatted time
	 */
	public static String timeFormat(Time time, boolean addzero)
	{
		StringBuilder sbuf = new StringBuilder(11);

		// Whole seconds are truncated here; the fraction is taken separately from the double
		// below.
		int totalSecs = (int) time.getSeconds();
		
		if (totalSecs < 0)
			return (addzero ? "00:00:00.00" : "0.0");

		int hrs = totalSecs / SECONDS_PER_HOUR;
		int mins = (totalSecs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
		int lsecs = (totalSecs % SECONDS_PER_MINUTE);
		// Example: 3.456 seconds gives fsecs 45. The fraction is truncated to hundredths, not
		// rounded.
		int fsecs = (int) ((time.getSeconds() % 1.0) * 100.00);
		
		if (hrs < 10 && addzero)
			sbuf.append('0');

		if (hrs > 0 || addzero)
		{
			sbuf.append(hrs);
			sbuf.append(':');
		}
		
		if (mins < 10 && addzero)
			sbuf.append('0');
			
		else if (mins < 10 && hrs > 0)
			sbuf.append('0');
		
		if (mins > 0 || hrs > 0 || addzero)
		{
			sbuf.append(mins);
			sbuf.append(':');
		}
		
		if (lsecs < 10 && addzero)
			sbuf.append('0');
			
		else if (lsecs < 10 && (mins > 0 || hrs > 0))
			sbuf.append('0');
		
		// lsecs is never negative here, so the seconds field is always appended.
		if (lsecs >= 0 || mins > 0 || hrs > 0 || addzero)
			sbuf.append(lsecs);

		// ensure fractional secs are expressed as 2 digits
		sbuf.append('.');
		
		// A zero fraction with addzero false appends only "0", so 5 seconds gives "5.0", not
		// "5.00".
		if ((fsecs < 10 && fsecs != 0) || (fsecs == 0 && addzero))
			sbuf.append('0');
		sbuf.append(fsecs);
		
		return sbuf.toString();
	}

	/**
	 * <p>Get a 00:00:00.00 format for given time.
	 * <p>Always will produce format including fractional seconds.
	 * 
	 * @param time
	 * 
	 * @return 00:00:00.00 formatted time
	 */
	public static String timeFormat(Time time)
	{
		return timeFormat(time, true);
	}

	/**
	 * <p>Get a 00:00:00.00 format for given time.
	 * 
	 * @param timeSecs
	 * 
	 * @return 00:00:00.00 formatted time
	 */
	public static String secsTimeFormat(double timeSecs)
	{
		return timeFormat(new Time(timeSecs), true);
	}

	/**
	 * <p>Return a syntactically correct displayable time format 00:00:00.
	 * 
	 * @param totalSecs
	 * 
	 * @return the string in format hh:mm:ss
	 */
	public static String secsTimeFormat(int totalSecs)
	{
		if (totalSecs < 0)
			return "00:00:00";

		int hrs = totalSecs / SECONDS_PER_HOUR;
		int mins = (totalSecs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
		int lsecs = totalSecs % SECONDS_PER_MINUTE;
		
		return String.format("%02d:%02d:%02d", hrs, mins, lsecs);
	}
		/**
		 * <p>Return a syntactically correct displayable time format H:mm:ss.mm
		 * <p>Basically removes leading 0s, :00 for zero minutes, and .00 for zero seconds.
		 * 
		 * @param msecs
		 * 
		 * @return the short format of the time
		 */
		public static String milliTimeFormatShort(long msecs)
		{
			StringBuilder sbuf = new StringBuilder(8);
	
			// Example: 61234 ms gives secs 61 and frac 23, which prints "1:01.23".
			int secs = (int)(msecs/MILLIS_PER_SEC);
			int frac = (int)((msecs % MILLIS_PER_SEC) / 10);
	
			int hrs = secs / SECONDS_PER_HOUR;
			int mins = (secs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
			int lsecs = secs % SECONDS_PER_MINUTE;
			
			if (hrs > 0)
			{
				sbuf.append(hrs);
				sbuf.append(':');
			}
		
			if (mins > 0 || hrs > 0)
			{
				if (mins < 10 && hrs > 0)
					sbuf.append('0');
				
				sbuf.append(mins);
				sbuf.append(':');
			}
			if (lsecs < 10 && (mins > 0 || hrs > 0))
				sbuf.append('0');
	
			sbuf.append(lsecs);
			
			// show the fractional part as two digits
			if (frac > 0)
			{
				sbuf.append('.');
				if (frac < 10)
					sbuf.append('0');
				
				sbuf.append(frac);
			}
			return sbuf.toString();
	}

		/**
		 * <p>Return a syntactically correct displayable time format H:mm:ss
		 * <p>Basically removes leading 0s, :00 for zero minutes.
		 * 
		 * @param totalSecs
		 * 
		 * @return the total secs in readable format
		 */
		public static String secsTimeFormatShort(int totalSecs)
		{
			StringBuilder sbuf = new StringBuilder(8);

			int hrs = totalSecs / SECONDS_PER_HOUR;
			int mins = (totalSecs % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
			int lsecs = totalSecs % SECONDS_PER_MINUTE;
			
			if (hrs > 0)
			{
				sbuf.append(hrs);
				sbuf.append(':');
			}
		
			if (mins > 0 || hrs > 0)
			{
				if (mins < 10 && hrs > 0)
					sbuf.append('0');
				
				sbuf.append(mins);
				sbuf.append(':');
			}
			if (lsecs < 10 && (mins > 0 || hrs > 0))
				sbuf.append('0');
	
			sbuf.append(lsecs);
		
			return sbuf.toString();
	}

		
	/**
	 * Format seconds as a hh:mm:ss.fraction time stamp
	 * 
	 * @param seconds
	 * @param places number of digits in the fractional part
	 * @return the formatted time stamp
	 */
    public static String secondsToTimeStamp( double seconds, int places )
    {
        NumberFormat numf = NumberFormat.getInstance();

        // The (int) cast binds to seconds before the division, so the hours are truncated toward
        // zero.
        int hrs = (int)seconds / SECONDS_PER_HOUR;
        double remainder = seconds - hrs * SECONDS_PER_HOUR;
        
        int mins = (int)remainder / SECONDS_PER_MINUTE;
        remainder = seconds - ( hrs * SECONDS_PER_HOUR + mins * SECONDS_PER_MINUTE );
        
        int secs = (int)remainder;
        double frac = remainder - secs;

        StringBuilder buffer = new StringBuilder();

        // Hours are capped at two digits, so 100 hours prints as "00".
        numf.setMaximumIntegerDigits( 2 );
        buffer.append( numf.format( hrs ) ).append( ':' );
        numf.setMinimumIntegerDigits( 2 );
        buffer.append( numf.format( mins ) ).append( ':' ).append( numf.format( secs ) );

        // Example: 1.5 seconds with places 2 gives frac 0.5, scaled to 50, so the result is
        // "00:01.50" after "0:".
        numf.setMinimumIntegerDigits( places );
        numf.setMaximumIntegerDigits( places );
        // The fraction is truncated, and the separators follow the default locale's NumberFormat.
        buffer.append( '.' ).append( numf.format( (int)( Math.pow( 10.0, places ) * frac ) ) );

        return buffer.toString();
    }
	
	/**
	 * parses time string in h:mm:ss format as secs
	 * 
	 * @param timeString
	 * @return number of seconds
	 */
	public static int parseTimeFormatShort(String timeString)
	{
		if (Zfunc.isEmpty(timeString))
			return -1;
		
		String[] split = timeString.split(":");
		
		// Exactly three fields are needed, so "mm:ss" or "h:mm:ss:ff" returns -1.
		if (Zfunc.isEmpty(split) || split.length != 3)
			return -1;
		
		int hours = Zfunc.parseInt(split[0]);
		int minutes = Zfunc.parseInt(split[1]);
		int seconds = Zfunc.parseInt(split[2]);
		
		// Any negative field rejects the whole string, so -1 always means the input was rejected.
		if (hours < 0 || minutes < 0 || seconds < 0)
			return -1;
		
		return (hours * SECONDS_PER_HOUR + minutes * SECONDS_PER_MINUTE + seconds);
	}

}
