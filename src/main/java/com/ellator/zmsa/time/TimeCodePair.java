package com.ellator.zmsa.time;

import com.ellator.zmsa.Zfunc;
import com.ellator.zmsa.time.SMPTETime.SMPTERate;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a start and end time code sharing one frame rate. Both time codes and the rate are kept
 * by default serialization.
 */
public class TimeCodePair implements Serializable
{
	private static final long serialVersionUID = 1L;

	private SMPTETime _startTC;

	private SMPTETime _endTC;

	private SMPTERate _fps;

	/**
	 * Hide constructor for child classes that override field access
	 */
	protected TimeCodePair()
	{
	}

	/**
	 * Constructor for a time code pair object at 30 fps.
	 * 
	 * @param startTC the start time code in h:mm:ss:ff format
	 * @param endTC the end time code in h:mm:ss:ff format
	 * @throws IllegalArgumentException if start and/or endTC are invalid
	 * @see SMPTETime
	 */
	public TimeCodePair(String startTC, String endTC) throws IllegalArgumentException
	{
		this(startTC, endTC, SMPTERate.SMPTE_30FPS);
	}

	/**
	 * Constructor for a time code pair object at the given frame rate.
	 * 
	 * @param startTC the start time code in h:mm:ss:ff format
	 * @param endTC the end time code in h:mm:ss:ff format
	 * @param fps the frame definition in frames per second
	 * @throws IllegalArgumentException if start and/or endTC are invalid
	 * @see SMPTETime
	 */
	public TimeCodePair(String startTC, String endTC, double fps) throws IllegalArgumentException
	{
		this(startTC, endTC, SMPTERate.valueOf(fps));
	}

	/**
	 * Constructor for a time code pair object
	 * 
	 * @param startTC the start time code in h:mm:ss:ff format
	 * @param endTC the end time code in h:mm:ss:ff format
	 * @param fps the frame definition in frames per second
	 * @throws IllegalArgumentException if start and/or endTC are invalid
	 * @see SMPTETime
	 */
	public TimeCodePair(String startTC, String endTC, SMPTERate fps)
			throws IllegalArgumentException
	{
		// The rate must be set first because setStartTC and setEndTC build their SMPTETime objects
		// from _fps.
		setFPS(fps);
		setStartTC(startTC);
		setEndTC(endTC);
		
		// A subclass may override the setters and leave the fields null, so null is treated the
		// same as an invalid time code.
		if (_startTC == null
			  || !_startTC.isValid())
		{
			throw new IllegalArgumentException("startTC [" + startTC + "] was invalid");
		}

		if (_endTC == null
			  || !_endTC.isValid())
		{
			throw new IllegalArgumentException("endTC [" + endTC + "] was invalid");
		}
	}

	/**
	 * <p>Constructor for a time code pair object at a default 30fps
	 * 
	 * @param startTC alternate constructor using SMPTETime objects directly
	 * 
	 * @param endTC
	 * @throws IllegalArgumentException if start and/or endTC are invalid
	 * 
	 * @see SMPTETime
	 */
	public TimeCodePair(SMPTETime startTC, SMPTETime endTC)
	 throws IllegalArgumentException
	{
		this(startTC, endTC, SMPTERate.SMPTE_30FPS);
	}

	/**
	 * <p>Constructor for a time code pair object at the given frame rate
	 * 
	 * @param startTC alternate constructor using SMPTETime objects directly
	 * 
	 * @param endTC
	 * @param fps 
	 * @throws IllegalArgumentException if start and/or endTC are invalid
	 * 
	 * @see SMPTETime
	 */
	public TimeCodePair(SMPTETime startTC, SMPTETime endTC, SMPTERate fps)
			throws IllegalArgumentException
	{
		setFPS(fps);
		
		// The given objects are stored as they are and keep their own rate; fps is only recorded,
		// not applied to them.
		_startTC = startTC;
		_endTC = endTC;
		
		if (_startTC == null
			  || !_startTC.isValid())
		{
			throw new IllegalArgumentException("startTC [" + startTC + "] was invalid");
		}

		if (_endTC == null
			  || !_endTC.isValid())
		{
			throw new IllegalArgumentException("endTC [" + endTC + "] was invalid");
		}		
	}

	protected void setStartTC(String startTC)
	{
		_startTC = new SMPTETime(startTC, _fps);
	}

	protected void setEndTC(String endTC)
	{
		_endTC = new SMPTETime(endTC, _fps);
	}

	protected void setFPS(SMPTERate fps)
	{
		_fps = fps;
	}

	public String getStartTC()
	{
		return (_startTC == null ? null : _startTC.asString());
	}

	/**
	 * @return startTC as SMPTETime object
	 */
	public SMPTETime getStartTimecode()
	{
		return _startTC;
	}

	/**
	 * @return the start frame number, or 0 if there is no start time code
	 */
	public long getStartFrame()
	{
		return (_startTC == null ? 0 : _startTC.asFrameNumber());
	}

	public String getEndTC()
	{
		return (_endTC == null ? null : _endTC.asString());
	}

	/**
	 * @return endTC as SMPTETime object
	 */
	public SMPTETime getEndTimecode()
	{
		return _endTC;
	}

	/**
	 * @return the end frame number, or 0 if there is no end time code
	 */
	public long getEndFrame()
	{
		return (_endTC == null ? 0 : _endTC.asFrameNumber());
	}

	public SMPTERate getFPS()
	{
		return _fps;
	}

	/**
	 * Calculates the total time of the clip.
	 * 
	 * @return the difference in endTC - startTC as seconds
	 */
	public double getTimeSpan()
	{
		// Both ends are subtracted using the start time code's rate, so the end's own rate is not
		// consulted.
		String timeSubtract = SMPTEUtils.timeSubtract(_endTC.toString(), _startTC.toString(),
			_startTC.getFPS());
		
		// The difference comes back as a time code string and is turned into seconds here. This
		// throws if either end is null, as in a pair built by the protected constructor.
		SMPTETime spanTime = new SMPTETime(timeSubtract, _startTC.getFrameRate());
		
		return(spanTime.asSeconds());
	}

	/**
	 * Converts the list of time code pairs to a string representation.
	 * 
	 * @param timecodes
	 * 
	 * @return the pairs in string format, or an empty string if there are none
	 */
	public static String toStringList(List<? extends TimeCodePair> timecodes)
	{
		// A null or empty list gives "" before the trailing-separator trim, which would otherwise
		// delete from a negative index.
		if (Zfunc.isEmpty(timecodes))
			return "";

		StringBuilder buf = new StringBuilder();
		
		for (TimeCodePair timeCode : timecodes)
		{
			buf.append("\n\t\t<timecode=")
			  .append(timeCode.timeString())
			  .append(">, ");
		}

		int length = buf.length();
		
		// take out the trailing ", "
		buf.delete(length - 2, length);
		
		return buf.toString();
	}
	
	/**
	 * Return a timecode string including start tc, end tc, and timespan as secs/mins/hrs
	 * @return start tc and end tc in h:mm:ss:ff format along with timespan
	 */
	public String timeString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(getStartTC())
		  .append(", ")
		  .append(getEndTC())
		  .append(" [")
		  .append(TimeFunc.secsTimeFormatLarge((int) getTimeSpan()))
		  .append(']');
		
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();

		buf.append("timecode=")
		  .append(timeString());

		return buf.toString();
	}

}
