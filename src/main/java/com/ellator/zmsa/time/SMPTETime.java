package com.ellator.zmsa.time;

import com.ellator.zmsa.ZMath;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * This class handles all SMPTE related calculations for a {@link SMPTETime}.
 * 
 */
@SuppressWarnings("hiding")
public class SMPTETime implements Serializable {

	/** Serial */
	private static final long serialVersionUID = 1L;

	/** SMPTE time constant of {@code 00:00:00;00} in {@link SMPTERate#SMPTE_30FPS}. */
	public static final SMPTETime ZERO_30	= new SMPTETime("00:00:00;00", SMPTERate.SMPTE_30FPS);	// 0.0D seconds

	/** SMPTE time constant of {@code 00:00:00;00} in {@link SMPTERate#SMPTE_60FPS}. */
	public static final SMPTETime ZERO_60	= new SMPTETime("00:00:00;00", SMPTERate.SMPTE_60FPS);	// 0.0D seconds

	/**
	 * Creates a new {@link SMPTETime} object with the system time.
	 */
	public SMPTETime (SMPTERate frameRate) {
		// Calendar.HOUR_OF_DAY is the 24-hour field, so an afternoon clock time such as 13:05
		// yields 13.
		Calendar calendar = Calendar.getInstance();
		// Dividing by the double MILLIS_PER_SEC keeps the milliseconds fractional. Rounding to
		// five places matches the precision of the frame fraction tables.
		double rSecs = ZMath.round(calendar.get(Calendar.HOUR_OF_DAY)*SECONDS_PER_HOUR +
								   calendar.get(Calendar.MINUTE)*SECONDS_PER_MIN +
								   calendar.get(Calendar.SECOND) +
								   calendar.get(Calendar.MILLISECOND)/MILLIS_PER_SEC,5);
		
		// These lines split whole seconds into fields. For example, 3725.5 seconds gives 1 hour, 2
		// minutes, 5 seconds, and a leftover fraction of 0.5.
		int hrs = (int)(rSecs/SECONDS_PER_HOUR);
		int mins = (int)((rSecs-(hrs*SECONDS_PER_HOUR))/SECONDS_PER_MIN);
		int secs = (int)(rSecs-(hrs*SECONDS_PER_HOUR)-(mins*SECONDS_PER_MIN));

		// The sub-second remainder is passed as a double, so the fractional initTime snaps it to
		// the nearest frame in the table.
		initTime(hrs,mins,secs,rSecs-Math.floor(rSecs),frameRate);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from {@code seconds} with {@code SMPTERate.SMPTE_30FPS}.
	 */
	public SMPTETime (double seconds) {
		this(seconds, SMPTERate.SMPTE_30FPS);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from {@code seconds}.
	 * 
	 * @param seconds
	 *  {@code double} value for a new {@link SMPTETime} object.
	 * 
	 * @param frameRate
	 *    {@code SMPTERate} with which to create the new {@link SMPTETime} object.
	 */
	public SMPTETime (double seconds, SMPTERate frameRate) {

		// A negative value leaves _timeCodeArray null, so the object reports isValid() as false
		// and has no exception.
		if (seconds >= 0) {
			// Rounding to five decimals lines the fraction up with the frame tables, which are
			// written to five places.
			double rSecs = ZMath.round(seconds,5);
			int hrs = (int)(rSecs/SECONDS_PER_HOUR);
			int mins = (int)((rSecs-(hrs*SECONDS_PER_HOUR))/SECONDS_PER_MIN);
			int secs = (int)(rSecs-(hrs*SECONDS_PER_HOUR)-(mins*SECONDS_PER_MIN));

			initTime(hrs,mins,secs,rSecs-Math.floor(rSecs),frameRate);
		}
	}
	
	/**
	 * Creates a {@link SMPTETime} object from {@code milliSeconds} with {@code SMPTERate.SMPTE_30FPS}.
	 * 
	 * @param milliSeconds
	 *  {@code int} value for a new {@link SMPTETime} object.
	 */
	public SMPTETime (int milliSeconds) {
		this(milliSeconds, SMPTERate.SMPTE_30FPS);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from {@code milliSeconds}.
	 * 
	 * @param milliSeconds
	 *  {@code int} value for a new {@link SMPTETime} object.
	 * 
	 * @param frameRate
	 *    {@code SMPTERate} with which to create the new {@link SMPTETime} object.
	 */
	public SMPTETime (int milliSeconds, SMPTERate frameRate) {
		
		// A negative value leaves the object invalid, the same as the seconds constructor.
		if (milliSeconds >= 0) {
			// The double constant forces real division. For example, 1500 ms becomes 1.5 s, which
			// is frame 15 at 30 fps.
			double rSecs = ZMath.round(milliSeconds/MILLIS_PER_SEC,5);
			int hrs = (int)(rSecs/SECONDS_PER_HOUR);
			int mins = (int)((rSecs-(hrs*SECONDS_PER_HOUR))/SECONDS_PER_MIN);
			int secs = (int)(rSecs-(hrs*SECONDS_PER_HOUR)-(mins*SECONDS_PER_MIN));

			initTime(hrs,mins,secs,rSecs-Math.floor(rSecs),frameRate);
		}
	}
	
	/**
	 * Creates a {@link SMPTETime} object with a time in frames since midnight.
	 * 
	 * @param midnightFrameCount
	 *   The frame count since midnight.
	 * 
	 * @param frameRate
	 *   The {@link SMPTERate} of the input time.
	 * 
	 * @throws IllegalArgumentException
	 *   If {@code midnightFrameCount} is less than {@code 0}.
	 */
	public SMPTETime (long midnightFrameCount, SMPTERate frameRate)
		throws IllegalArgumentException {
	
		// This is the only constructor that rejects bad input with an exception; the others
		// produce an invalid object instead.
		if (midnightFrameCount < 0) {
			throw new IllegalArgumentException("fCount must be a positive integer.");
		}
		
		int wRate = frameRate.getWholeRate();
		long frames = midnightFrameCount;
		
		// This converts a plain frame count into drop-frame numbering before the count is split
		// into fields. For example, 1800 frames becomes 1802, which reads as 00:01:00;02.
		frames += calcDropFrames(frames,frameRate);
		// The hours field can exceed 23 here; initTime rolls the excess into days.
		int hr = (int)(frames/(INT_SEC_PER_HOUR*wRate));
		int min = (int)((frames % (INT_SEC_PER_HOUR*wRate)) / (INT_SECONDS_PER_MIN*wRate));
		int sec = (int)((frames % (INT_SEC_PER_HOUR*wRate)) % (INT_SECONDS_PER_MIN*wRate) / wRate);
		int fr = (int)((frames % (INT_SEC_PER_HOUR*wRate)) % (INT_SECONDS_PER_MIN*wRate) % wRate);
				
		// At this point the instance-field initialiser has already run, so isDropFrame() is true
		// unless something has changed it. A zero frame at the start of any minute that is not a
		// multiple of ten becomes the first frame that is kept.
		if (isDropFrame() && fr == 0 && sec == 0 && min%10 != 0) {
			fr = frameRate.getDropFrameCount();
		}

		initTime(hr,min,sec,fr,frameRate);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from a {@link String}.
	 *
	 * @param smpteTime
	 *   The {@link String} with which to create the {@link SMPTETime} object.
	 */
	public SMPTETime (String smpteTime) {
		this(smpteTime,SMPTERate.SMPTE_30FPS);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from a {@link String}.
	 *
	 * @param smpteTime
	 *   The {@link String} with which to create the {@link SMPTETime} object.
	 *
	 * @param frameRate
	 *   The {@link SMPTERate} with which to create the {@link SMPTETime} object.
	 */
	public SMPTETime (String smpteTime, SMPTERate frameRate) {

		if (isValidSMPTEFormat(smpteTime)) {
			// The limit of 4 keeps at most four fields. Validation has already guaranteed that
			// each field is numeric, so parseInt cannot fail.
			String[] parsedSMPTEString = getSMPTEParsePattern().split(smpteTime,4);
			// The pattern accepts up to five frame digits. A frame value at or above the whole
			// rate is rejected in initTime, which leaves the object invalid.
			initTime(Integer.parseInt(parsedSMPTEString[0]),Integer.parseInt(parsedSMPTEString[1]),Integer.parseInt(parsedSMPTEString[2]),Integer.parseInt(parsedSMPTEString[3]),frameRate);
		}
	}
 
	/**
	 * Creates a {@link SMPTETime} object from a fields.
	 *
	 * @param hours
	 *   The {@code hours} field with which to create the {@link SMPTETime} object.
     *
	 * @param minutes
	 *   The {@code minutes} field with which to create the {@link SMPTETime} object.
     *
	 * @param seconds
	 *   The {@code seconds} field with which to create the {@link SMPTETime} object.
     *
	 * @param frames
	 *   The {@code frames} field with which to create the {@link SMPTETime} object.
	 */
	public SMPTETime (int hours, int minutes, int seconds, int frames) {
		this(hours,minutes,seconds,frames,SMPTERate.SMPTE_30FPS);
	}
	
	/**
	 * Creates a {@link SMPTETime} object from a fields.
	 *
	 * @param hours
	 *   The {@code hours} field with which to create the {@link SMPTETime} object.
     *
	 * @param minutes
	 *   The {@code minutes} field with which to create the {@link SMPTETime} object.
     *
	 * @param seconds
	 *   The {@code seconds} field with which to create the {@link SMPTETime} object.
     *
	 * @param frames
	 *   The {@code frames} field with which to create the {@link SMPTETime} object.
	 *
	 * @param frameRate
	 *   The {@link SMPTERate} with which to create the {@link SMPTETime} object.
	 */
	public SMPTETime (int hours, int minutes, int seconds, int frames, SMPTERate frameRate) {
		initTime(hours,minutes,seconds,frames,frameRate);
	}
	
	/**
	 * Creates a {@link SMPTETime} object.
	 *
	 * @param sTime
	 *   The {@link SMPTETime} with which to create the new {@link SMPTETime} object.
	 */
	public SMPTETime (SMPTETime sTime)
		throws NullPointerException {
		
		if (sTime == null) {
			throw new NullPointerException();
		}
		
		// The integer initTime sets days to 0 because the copied hours are already below 24, so
		// the day count must be restored afterwards.
		initTime(sTime.getHours(),sTime.getMinutes(),sTime.getSeconds(),sTime.getFrames(),sTime.getFrameRate());
		// Drop-frame is a separate flag that initTime never touches, so it is copied explicitly.
		setDropFrame(sTime.isDropFrame());
		_timeCodeArray[SMPTEField.DAYS.ordinal()] = sTime.getDays();
	}
	
	/**
	 * This overload turns a fraction of a second into a frame index. For example, 0.0334 at 30 fps
	 * becomes frame 1.
	 */
	private void initTime (int hours, int minutes, int seconds, double frameFrac, SMPTERate frameRate) {
		int closestFrame = findClosestFrame(frameFrac, frameRate);
		
		// This bumps a zero frame to the drop count at the start of every minute that is not a
		// multiple of ten. For example, 00:01:00 becomes 00:01:00;02, while 00:10:00 keeps frame
		// 0.
		if (closestFrame == 0 && seconds == 0 && minutes%10 != 0) {	// drop-frame candidate
			closestFrame = frameRate.getDropFrameCount();
		}
		
		initTime(hours,minutes,seconds,closestFrame,frameRate);
	}
	
	/**
	 * Any field out of range leaves _timeCodeArray and _frameRate unchanged. On a new object they
	 * stay null, which makes it invalid.
	 */
	private void initTime (int hours, int minutes, int seconds, int frames, @Nonnull SMPTERate frameRate) {
		// A null rate falls back to 60 fps.
		SMPTERate lframeRate = frameRate == null ? SMPTERate.SMPTE_60FPS : frameRate;
		_videoFPSWhole = lframeRate.getWholeRate();
		
		// Rolls up the hours to determine days, and resets actual hours to [0 to 23]
		int modHours = hours % 24;
		
		// Negative hours give a negative remainder and are rejected. Hours of 24 or more are
		// accepted and split into days.
		if 	(modHours >= 0 &&
			 minutes >= 0 && minutes <= 59 &&
			 seconds >= 0 && seconds <= 59 &&
			 frames >= 0 && frames < _videoFPSWhole) {

			// The array holds one slot per SMPTEField, nine in all. Only the first five are ever
			// written.
			_timeCodeArray = new int[SMPTEField.values().length];
			_timeCodeArray[SMPTEField.HOURS.ordinal()] = modHours;
			_timeCodeArray[SMPTEField.MINUTES.ordinal()] = minutes;
			_timeCodeArray[SMPTEField.SECONDS.ordinal()] = seconds;
			_timeCodeArray[SMPTEField.FRAMES.ordinal()] = frames;
			// For example, 49 hours gives modHours 1 and days (49-1)/24 = 2.
			_timeCodeArray[SMPTEField.DAYS.ordinal()] = (hours-modHours)/24;
			// This stores the frame position in seconds. For example, frame 15 at 29.97 fps gives
			// about 0.5005.
			_frameFrac = frames/lframeRate.value();

			_frameRate = lframeRate;
		}
 	}

	/**
	 * Checks to see if the current {@link SMPTETime} is valid.
	 *
	 * @return
	 *   {@code true} if the {@link SMPTETime} object is valid, {@code false} otherwise.
	 */
	public boolean isValid() {
		// Days are not range-checked. The frame upper bound is the whole rate (30 or 60), not the
		// fractional rate.
		return (_timeCodeArray != null &&
				_timeCodeArray[SMPTEField.HOURS.ordinal()] >= 0 && _timeCodeArray[SMPTEField.HOURS.ordinal()] <= 23 &&
				_timeCodeArray[SMPTEField.MINUTES.ordinal()] >= 0 && _timeCodeArray[SMPTEField.MINUTES.ordinal()] <= 59 &&
				_timeCodeArray[SMPTEField.SECONDS.ordinal()] >= 0 && _timeCodeArray[SMPTEField.SECONDS.ordinal()] <= 59 &&
				_timeCodeArray[SMPTEField.FRAMES.ordinal()] >= 0 && _timeCodeArray[SMPTEField.FRAMES.ordinal()] < _videoFPSWhole);
	}
	
	/**
	 * Checks to see if the current {@link SMPTETime} is not valid.
	 *
	 * @return
	 *   {@code true} if the {@link SMPTETime} object is not valid, {@code false} otherwise.
	 */
	public boolean isNotValid () {
		return !isValid();
	}
	
	/**
	 * Increases the current {@link SMPTETime} by the supplied value.
	 *
	 * @param operand
	 *	 The {@link SMPTETime} to add.
	 *
	 * @return
	 *	 {@code true} if the increase was successful, {@code false} otherwise.
	 */
	public boolean add (SMPTETime operand) {
		
		// Times at different rates are never combined; the method returns false and leaves this
		// time unchanged.
		if (isValid() && operand.isValid() && _frameRate == operand.getFrameRate()) {

			int frCarry=0, secCarry=0, minCarry=0;
			// Calculate Frames
			int frames = _timeCodeArray[SMPTEField.FRAMES.ordinal()] + operand.getFrames();
			// Both frame fields are below the whole rate, so their sum is below twice that rate
			// and a single carry is enough.
			if (frames >= _videoFPSWhole) {
				frCarry = 1;
				frames = frames % _videoFPSWhole;
			}

			// Calculate Seconds
			int secs = _timeCodeArray[SMPTEField.SECONDS.ordinal()] + operand.getSeconds() + frCarry;
			if (secs >= 60) {
				secCarry = 1;
				secs = secs % 60;
			}

			// Calculate Minutes
			int mins = _timeCodeArray[SMPTEField.MINUTES.ordinal()] + operand.getMinutes() + secCarry;
			if (mins >= 60) {
				minCarry = 1;
				mins = mins % 60;
			}

			// Calculate Hours; overflow past 24 is rolled into days by initTime
			int hrs = _timeCodeArray[SMPTEField.HOURS.ordinal()] + operand.getHours() + minCarry;
			// Days are folded back into hours so that initTime can recompute them. For example, 1
			// day plus 23 h plus a carry of 1 gives 48 h, which becomes 2 days and 0 h.
			hrs += ((_timeCodeArray[SMPTEField.DAYS.ordinal()] * 24) + (operand.getDays() * 24));
			
			// Check for Drop Frame
			if (isDropFrame() && frames == 0 && secs == 0 && mins%10 != 0) {
				frames = _frameRate.getDropFrameCount();
			}

			initTime(hrs,mins,secs,frames,_frameRate);
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Decreases the current {@link SMPTETime} by the supplied value.
	 *
	 * @param operand
	 *	 The {@link SMPTETime} to subtract.
	 *
	 * @return
	 *	 {@code true} if the decrease was successful, {@code false} otherwise.
	 */
	public boolean subtract (SMPTETime operand) {

		if (isValid() && operand.isValid() && _frameRate == operand.getFrameRate()) {
			// Each field borrows from the next larger one when its own value is too small. A
			// borrow adds a full unit (frames per second, 60, 60, or 24) before subtracting.
			int frCarry=0, secCarry=0, minCarry=0, hrCarry=0;
			int days = 0;
			int hours = 0;
			int minutes = 0;
			int seconds = 0;
			int frames = 0;
			
			// Calculate Frames
			if (_timeCodeArray[SMPTEField.FRAMES.ordinal()] < operand.getFrames()) {
				frCarry = 1;
				frames = _videoFPSWhole;
			}
			frames += _timeCodeArray[SMPTEField.FRAMES.ordinal()] - operand.getFrames();

			// Calculate Seconds
			if (_timeCodeArray[SMPTEField.SECONDS.ordinal()] - frCarry < operand.getSeconds()) {
				secCarry = 1;
				seconds = 60;
			}
			seconds += _timeCodeArray[SMPTEField.SECONDS.ordinal()] - operand.getSeconds() - frCarry;

			// Calculate Minutes
			if (_timeCodeArray[SMPTEField.MINUTES.ordinal()] - secCarry < operand.getMinutes()) {
				minCarry = 1;
				minutes = 60;
			}
			minutes += _timeCodeArray[SMPTEField.MINUTES.ordinal()] - operand.getMinutes() - secCarry;

			// Calculate Hours
			if (_timeCodeArray[SMPTEField.HOURS.ordinal()] - minCarry < operand.getHours()) {
				hrCarry = 1;
				hours = 24;
			}
			hours += _timeCodeArray[SMPTEField.HOURS.ordinal()] - operand.getHours() - minCarry;

			// Calculate Days
			days += _timeCodeArray[SMPTEField.DAYS.ordinal()] - operand.getDays() - hrCarry;
			// A larger operand leaves a negative time, which cannot be held: this time stays as it is.
			if (days < 0) {
				return false;
			}
			// Days are folded back into hours so that initTime can split them again.
			hours += (days * 24);
			
			// Check for Drop Frame
			if (isDropFrame() && frames == 0 && seconds == 0 && minutes%10 != 0) {
				frames = _frameRate.getDropFrameCount();
			}

			initTime(hours,minutes,seconds,frames,_frameRate);
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Performs the comparison between this object and the specified object.
	 *
	 * @param operand
	 *	 The {@link SMPTETime} to compare.
	 *
	 * @return
	 * <ul>
	 *   <li>{@code SMPTETime1 == SMPTETime2} -- the value {@code 0}
	 *   <li>{@code SMPTETime1 < SMPTETime2} -- the value {@code -1}
	 *   <li>{@code SMPTETime1 > SMPTETime2} -- the value {@code 1}
	 * </ul>
	 *   {@code -1} if the times cannot be compared.
	 */
	public int compare (SMPTETime operand) {

		// An invalid operand or a rate mismatch also returns -1, which cannot be told apart from
		// "less than".
		if (isValid() && operand.isValid() && _frameRate == operand.getFrameRate()) {
			if (_timeCodeArray[SMPTEField.DAYS.ordinal()] != operand.getDays()) {
				// Fields are compared from largest to smallest, so the first field that differs
				// decides the result.
				return (_timeCodeArray[SMPTEField.DAYS.ordinal()]-operand.getDays()<0) ? -1 : 1;
			} else if (_timeCodeArray[SMPTEField.HOURS.ordinal()] != operand.getHours()) {
				return (_timeCodeArray[SMPTEField.HOURS.ordinal()]-operand.getHours()<0) ? -1 : 1;
			} else if (_timeCodeArray[SMPTEField.MINUTES.ordinal()] != operand.getMinutes()) {
				return (_timeCodeArray[SMPTEField.MINUTES.ordinal()]-operand.getMinutes()<0) ? -1 : 1;
			} else if (_timeCodeArray[SMPTEField.SECONDS.ordinal()] != operand.getSeconds()) {
				return (_timeCodeArray[SMPTEField.SECONDS.ordinal()]-operand.getSeconds()<0) ? -1 : 1;
			} else if (_timeCodeArray[SMPTEField.FRAMES.ordinal()] != operand.getFrames()) {
				return (_timeCodeArray[SMPTEField.FRAMES.ordinal()]-operand.getFrames()<0) ? -1 : 1;
			} else {
				return 0;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Determines the average between the current {@link SMPTETime} and {@code operand}.
	 *
	 * @param operand
	 *	 The {@link SMPTETime} used in the calculation.
	 *
	 * @return
	 *	 The {@link SMPTETime} average of the two {@link SMPTETime} arguments, {@code null} if they cannot be averaged.
	 */
	public SMPTETime average (SMPTETime operand) {

		if (this.isValid() && operand.isValid() && _frameRate == operand.getFrameRate()) {
			// This works on a copy so that the caller's operand is not touched.
			SMPTETime tempTime = new SMPTETime(operand);
			double tempSeconds = (tempTime.asSeconds() - this.asSeconds())/2;
			// The midpoint is only produced when the operand is at or after this time; otherwise
			// the result is null. The result is built from seconds, so its frame snaps to the
			// nearest table entry.
			return (tempSeconds >= 0) ? new SMPTETime(this.asSeconds()+tempSeconds,_frameRate) : null;
		} else {
			return null;
		}
	}
	
	/**
	 * Determines if the current {@link SMPTETime} is in a specified time span.
	 * 
	 * @param startTime
	 *   The first {@link SMPTETime} of the span.
	 * 
	 * @param endTime
	 *   The last {@link SMPTETime} of the span.
	 * 
	 * @return
	 *   {@code true} if the current {@link SMPTETime} exists within the time span, {@code false} otherwise.
	 */
	public boolean rangeValidate (SMPTETime startTime, SMPTETime endTime) {
	
		if (isValid() && startTime.isValid() && endTime.isValid()
			&& _frameRate == startTime.getFrameRate()
			&& _frameRate == endTime.getFrameRate()) {
			
			// Both sides are rounded the same way, so equal times built by different routes still
			// compare as equal at the bounds.
			double seconds = ZMath.round(asSeconds(),5);
			return (seconds >= ZMath.round(startTime.asSeconds(),5)) &&
				   (seconds <= ZMath.round(endTime.asSeconds(),5));
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the {@link SMPTEField#HOURS} field value for the current {@link SMPTETime}.
	 *
	 * @return
	 *	 The hours count for the {@link SMPTETime}, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public int getHours () {
		return (_timeCodeArray != null) ? _timeCodeArray[SMPTEField.HOURS.ordinal()] : -1;
	}

	/**
	 * Gets the {@link SMPTEField#MINUTES} field value for the current {@link SMPTETime}.
	 *
	 * @return
	 *	 The minutes count for the {@link SMPTETime}, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public int getMinutes () {
		return (_timeCodeArray != null) ? _timeCodeArray[SMPTEField.MINUTES.ordinal()] : -1;
	}

	/**
	 * Gets the {@link SMPTEField#SECONDS} field value for the current {@link SMPTETime}.
	 *
	 * @return
	 *	 The seconds count for the {@link SMPTETime}, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public int getSeconds () {
		return (_timeCodeArray != null) ? _timeCodeArray[SMPTEField.SECONDS.ordinal()] : -1;
	}

	/**
	 * Gets the {@link SMPTEField#FRAMES} field value for the current {@link SMPTETime}.
	 *
	 * @return
	 *	 The frames count for the {@link SMPTETime}, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public int getFrames () {
		return (_timeCodeArray != null) ? _timeCodeArray[SMPTEField.FRAMES.ordinal()] : -1;
	}

	/**
	 * Gets the {@link SMPTEField#DAYS} field value for the current {@link SMPTETime}.
	 *
	 * @return
	 *	 The day count for the {@link SMPTETime}, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public int getDays () {
		return (_timeCodeArray != null) ? _timeCodeArray[SMPTEField.DAYS.ordinal()] : -1;
	}
	
	/**
	 * Sets the {@link SMPTEField#DAYS} field value for the current {@link SMPTETime}.
	 *
	 * @param days
	 *   The day count to set.
	 */
	public void setDays (int days) {
		
		if (_timeCodeArray != null) {
			_timeCodeArray[SMPTEField.DAYS.ordinal()] = days;
		}
	}
	
	/**
	 * Gets the current {@link SMPTETime} frame rate.
	 *
	 * @return
	 *	 The {@code FPS} rate, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public double getFPS () {
		return (_frameRate != null) ? _frameRate.value() : -1;
	}
	
	/**
	 * Gets the {@link SMPTERate} of the current {@link SMPTETime}.
	 *
	 * @return
	 *   The {@link SMPTERate} of the current {@link SMPTETime}, {@code null} if the {@link SMPTETime} is not valid.
	 */
	public SMPTERate getFrameRate () {
		return _frameRate;
	}
	
	/**
	 * Gets the current {@link SMPTETime} frame fraction.
	 *
	 * @return
	 *	 The frame as a fraction of a second, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public double getFrameFrac () {
		return (_timeCodeArray != null) ? _frameFrac : -1;
	}

	/**
	 * Gets the current {@link SMPTETime} as a primitive time code array.
	 * <p>
	 * The time code array always has the following format:
	 * {@code HOURS}, {@code MINUTES}, {@code SECONDS}, {@code FRAMES}, {@code DAYS}.
	 *
	 * @return
	 *	 A copy of the time code array of the current {@link SMPTETime}.
	 */
	public int[] asTimeCodeArray () {
		int[] timeCodeArray = new int[SMPTEField.values().length];
        // This copy fails with a NullPointerException on an invalid time, because _timeCodeArray
        // is null.
        System.arraycopy(_timeCodeArray,0,timeCodeArray,0,_timeCodeArray.length);
        return timeCodeArray;
	}
	
	/**
	 * Gets the current {@link SMPTETime} in seconds where the {@link SMPTETime#getDays()}
	 * is converted to seconds.
	 *
	 * @return
	 *	 The time in seconds, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public double asSeconds() {
		// Only the 30 fps rate uses the 29.97 table; every other rate, including null, uses the
		// 59.94 table.
		double[] searchArray = (_frameRate == SMPTERate.SMPTE_30FPS) ? frameFracs_2997fps : frameFracs_5994fps;
		// Frames are looked up in the table rather than divided by the rate. The index is always
		// below the table length because isValid bounds it by the whole rate.
		return isValid() ? (_timeCodeArray[SMPTEField.DAYS.ordinal()]*(24*SECONDS_PER_HOUR)) +
					       (_timeCodeArray[SMPTEField.HOURS.ordinal()]*SECONDS_PER_HOUR) +
						   (_timeCodeArray[SMPTEField.MINUTES.ordinal()]*SECONDS_PER_MIN) +
						   _timeCodeArray[SMPTEField.SECONDS.ordinal()] +
						   searchArray[_timeCodeArray[SMPTEField.FRAMES.ordinal()]] : -1;
	}
	
	/**
	 * Gets the current {@link SMPTETime} in seconds, derived from the drop-frame frame number
	 * when drop-frame is used, otherwise as {@link SMPTETime#asSeconds()}.
	 *
	 * @return
	 *	 The time in seconds, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public double asDropFrameSeconds() {
		
		if (isValid()) {
			// In drop-frame mode the labelled frame number is divided by the fractional rate, so
			// dropped labels do not add time.
			return isDropFrame() ? asDropFrameNumber() / _frameRate.value() : asSeconds();
		}
		return -1;
	}

	/**
	 * Gets the current {@link SMPTETime} in milliseconds where the {@link SMPTETime#getDays()}
	 * is converted to seconds.
	 *
	 * @return
	 *	 The time in milliseconds, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public double asMilliseconds () {
		return isValid() ? (asSeconds()*MILLIS_PER_SEC) : -1;
	}

	/**
	 * Gets the current {@link SMPTETime} as a drop-frame frame number (SMPTE format).  The value
	 * is the frame count of the day.
	 *
	 * @return
	 *	 The number in frames.
	 */
	public long asDropFrameNumber () {
		
		// This needs a valid time: on an invalid one _timeCodeArray is null and the reads throw.
		// Days are not included.
		int hours			= _timeCodeArray[SMPTEField.HOURS.ordinal()];
		int minutes			= _timeCodeArray[SMPTEField.MINUTES.ordinal()];
		int seconds			= _timeCodeArray[SMPTEField.SECONDS.ordinal()];
		int frames			= _timeCodeArray[SMPTEField.FRAMES.ordinal()];
		int dropFrames		= _frameRate.getDropFrameCount();	//Number of drop frames
		int timeBase		= _frameRate.getWholeRate();	//Number of frames per second
		int hourFrames		= timeBase * INT_SEC_PER_HOUR;	//Number of frames per hour
		int minuteFrames	= timeBase * INT_SECONDS_PER_MIN;				//Number of frames per minute
		int totalMinutes	= (INT_MINUTES_PER_HOUR * hours) + minutes;	//Total number of minutes
		// Two frames (or four) are subtracted for every minute except each tenth one. For example,
		// 00:10:00;00 at 30 fps gives 10*1800 - 2*(10-1) = 17982.
		int frameNumber		= ((hourFrames * hours) + (minuteFrames * minutes) + (timeBase * seconds) + frames) - (dropFrames * (totalMinutes - (totalMinutes / 10)));
		
		return frameNumber;
	}

	/**
	 * Gets the current {@link SMPTETime} as a long frame number.
	 *
	 * @return
	 *	 The number in frames, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public long asFrameNumber () {
		
		double seconds = asSeconds();
		// For example, 1.0 s at 29.97 fps rounds to frame 30.
		return (seconds < 0) ? -1 : Math.round(seconds * _frameRate.value());
	}
	
	/**
	 * Gets the current {@link SMPTETime} as a long Epoch value in milliseconds.
	 *
	 * @return
	 *	 The Epoch value, {@code -1} if the {@link SMPTETime} is not valid.
	 */
	public long asEpoch () {
		
		if (isValid()) {
			// The time fields are applied to the current date in the default time zone, and days
			// are ignored.
			Calendar calendar = Calendar.getInstance();
			// This forces AM so that HOUR counts from midnight. Lenient Calendar rolls hour values
			// 12 to 23 into the afternoon.
			calendar.set(Calendar.AM_PM,Calendar.AM);
			calendar.set(Calendar.HOUR,_timeCodeArray[SMPTEField.HOURS.ordinal()]);
			calendar.set(Calendar.MINUTE,_timeCodeArray[SMPTEField.MINUTES.ordinal()]);
			calendar.set(Calendar.SECOND,_timeCodeArray[SMPTEField.SECONDS.ordinal()]);
			// For example, frame 15 at 29.97 fps is about 0.5005 s, which truncates to 500 ms.
			calendar.set(Calendar.MILLISECOND,(int)((_timeCodeArray[SMPTEField.FRAMES.ordinal()]/_frameRate.value())*MILLIS_PER_SEC));
			
			return calendar.getTimeInMillis();
		}
		
		return -1; 
	}

	/**
	 * Gets the current {@link SMPTETime} as a SMPTE {@link String} formatted value.
	 *
	 * @return
	 *	 The {@link String} value, {@code null} if the {@link SMPTETime} is not valid.
	 */
	public String asString () {
		
		if (isValid()) {
			StringBuilder stringBuilder = new StringBuilder();
			NumberFormat numberFormat = getSMPTENumberFormat();
			
			stringBuilder.append(numberFormat.format(getHours()))
						 .append(':')
						 .append(numberFormat.format(getMinutes()))
						 .append(':')
						 .append(numberFormat.format(getSeconds()));
			
			// Drop-frame output uses ';' before the frames and non-drop uses ':'. A frame below
			// the drop count at a drop minute prints as the drop count.
			if (isDropFrame()) {
				stringBuilder.append(';');
				stringBuilder.append(numberFormat.format(isDropFrameCandidate() ? getFrameRate().getDropFrameCount() : getFrames()));
			} else {
				stringBuilder.append(':');
				stringBuilder.append(numberFormat.format(getFrames()));				
			}
			
			return stringBuilder.toString();
		}
		return null;  			
	}

	/**
	 * Gets the current {@link SMPTETime} as a SMPTE {@link String} formatted value prefixed
	 * with the day count, formatted as follows:
	 * <p>
	 * {@code (00):00:00:00}
	 * <p>
	 * where the {@code 00} in parentheses is the number of days.
	 * 
	 * @return
	 *   The {@link String} value, {@code null} if the {@link SMPTETime} is not valid.
	 */
	public String asStringWithDays () {
		
		if (isValid()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append('(')
						 .append(getSMPTENumberFormat().format(getDays()))
						 .append("):")
						 .append(asString());

			return stringBuilder.toString();
		}
		return null;
	}
	
	/**
	 * Gets the current {@link SMPTETime} as a {@link String} with the format {@code 00000000} where all
	 * characters represent the hour, minute, second, and frame of the current {@link SMPTETime},
	 * and the time is a date independent time.
	 * 
	 * @return
	 *   The {@link String} value, {@code null} if the {@link SMPTETime} is not valid.
	 */
	public String asSimpleString () {
	
		if (isValid()) {
			StringBuilder stringBuilder = new StringBuilder();
			NumberFormat numberFormat = getSMPTENumberFormat();
			
			stringBuilder.append(numberFormat.format(getHours()))
						 .append(numberFormat.format(getMinutes()))
						 .append(numberFormat.format(getSeconds()))
						 .append(numberFormat.format(getFrames()));

			return stringBuilder.toString();
		}
		return null;  			
	}
	
	/**
	 * Gets the current {@link SMPTETime} as a {@link String} with the format {@code 0000000000} where all
	 * characters represent the days, hour, minute, second, and frame of the current {@link SMPTETime},
	 * and the time is a date independent time.
	 * 
	 * @return
	 *   The {@link String} value, {@code null} if the {@link SMPTETime} is not valid.
	 */
	public String asSimpleStringWithDays () {
	
		if (isValid()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(getSMPTENumberFormat().format(getDays()))
						 .append(asSimpleString());

			return stringBuilder.toString();
		}
		return null;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof SMPTETime) {
			SMPTETime other = (SMPTETime) obj;
			// The getClass check keeps subclasses unequal even though instanceof has already
			// passed.
			if (getClass() != obj.getClass()) {
				return false;
			}
			if (this == obj) {
				return true;
			}
			
			// Two invalid times are never equal unless they are the same object.
			return isValid() && other.isValid() &&
				   other.getHours() == getHours() &&
				   other.getMinutes() == getMinutes() &&
				   other.getSeconds() == getSeconds() &&
				   other.getFrames() == getFrames() &&
				   other.getDays() == getDays() &&
				   other.getFrameRate() == getFrameRate();
		} else {
			return false;
		}	
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		if (isValid()) {
			result = prime * result + getHours();
			result = prime * result + getMinutes();
			result = prime * result + getSeconds();
			result = prime * result + getDays();
			// The frame enters through _frameFrac, which is frames divided by the rate, so equal
			// frames at the same rate hash the same.
			result = prime * result + (int)(getFrameFrac()*1000);
			result = prime * result + (int)_frameRate.value();
		}
		return result;
		
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString () {
		return isValid() ? asString() : "Invalid SMPTE time";
	}
	
	/**
	 * Gets a Boolean value indicating whether the current {@link SMPTETime} is using drop-frame.
	 *
	 * @return
	 *   {@code true} if drop-frame is used, {@code false} if non-drop-frame is used
	 */
	public final boolean isDropFrame() {
		return _isDropFrame.get();
	}
	
	/**
	 * Gets a Boolean value indicating whether the current {@link SMPTETime} is a drop-frame candidate.
	 *
	 * @return
	 *   {@code true} if drop-frame is candidate, {@code false} if non-drop-frame candidate
	 */
	public final boolean isDropFrameCandidate() {
		// This is true for frames 0 through the drop count in second 0 of any minute that is not a
		// multiple of ten.
		return getFrames() >= 0 && getFrames() <= getFrameRate().getDropFrameCount() && getSeconds() == 0 && getMinutes()%10 != 0;
	}
	
	/**
	 * Sets a Boolean value indicating whether the current {@link SMPTETime} will use drop-frame.
	 *
	 * @param dropFrame
	 *   {@code true} to use drop-frame, {@code false} to ignore drop-frame
	 *
	 * @return
	 *   {@code true} if drop-frame is used, {@code false} if non-drop-frame is used
	 */
	public final boolean setDropFrame(boolean dropFrame) {
		_isDropFrame.set(dropFrame);
		// This returns the stored value, which always equals the argument.
		return isDropFrame();
	}

	/**
	 * Determines whether or not the supplied {@link String} meets the acceptable
	 * {@code SMPTE} format requirements for the 
	 * {@link #SMPTE_VALIDATE_PATTERN}.
	 *
	 * @param smpteString
	 *    The {@code SMPTE} formatted {@link String} to validate.
	 *
	 * @return
	 *    {@code true} if the {@link String} meets the acceptable pattern requirements.
	 */
	public static boolean isValidSMPTEFormat (String smpteString) {
		return (smpteString != null) && getSMPTEValidatePattern().matcher(smpteString).matches();
	}

	/**
	 * Calculates the amount of frames that need to be added to an SMPTE time in order to convert it to drop frame format.
	 *
	 * @param  frames
	 *         # of frames since midnight
	 * @param  fr
	 *         The frame rate
	 *
	 * @return The result of the drop frame calculations
	 */
	public static long calcDropFrames(long frames, SMPTERate fr) {

		int dropFrames = fr.getDropFrameCount();
		// This is the number of frames in ten minutes at the fractional rate, truncated: 17982 at
		// 29.97 fps and 35964 at 59.94 fps.
		long tenMinuteFrames = (int)(fr._frameRate*10*60);
		long tenMins = frames/tenMinuteFrames;
		long fLeft = frames % tenMinuteFrames;
		
		// This stops the first few frames of each ten-minute block from giving a negative count
		// below.
		fLeft = (fLeft<dropFrames) ? dropFrames : fLeft;  //Correction for drop frame at 00:00 24:00

		// The base is 18 for 30 fps and 36 for 60 fps, which is the frames dropped in each
		// ten-minute block of nine dropping minutes.
		long result = ((fr == SMPTERate.SMPTE_60FPS) ? 9L*2L:9L);
		result *= 2;
		result *= tenMins;
		// This adds the drop count once for each whole minute passed inside the block. For
		// example, 1800 frames gives (1800-2)/1798 = 1, which adds 2 frames.
		result += dropFrames * ((fLeft-dropFrames)/(tenMinuteFrames/10L));

		return result;
	}
	
	public static SMPTETime get24hourTimeSpan (SMPTERate frate) {
		// The result is the last frame of the day at the given rate. Any rate other than 30 fps
		// gives the 60 fps constant.
		return (frate == SMPTERate.SMPTE_30FPS) ? new SMPTETime(TWENTY_FOUR_HOURS) : new SMPTETime(TWENTY_FOUR_HOURS_60); 
	}

	/**
	 * Gets the {@link NumberFormat} to be used for formatting {@link String} output from
	 * {@link SMPTETime#asString()} and {@link SMPTETime#toString()}.
	 * 
	 * @return
	 *    The {@link NumberFormat} object.
	 */
	private static NumberFormat getSMPTENumberFormat () {
		
		// This is lazily created and shared. The result is a NumberFormat instance, which is not
		// synchronized.
		if (_numberFormat == null) {
			_numberFormat = NumberFormat.getInstance();
			_numberFormat.setMinimumIntegerDigits(2);
			// The limit of two digits pads single digits to two, for example 5 becomes "05", and
			// truncates longer values to their last two digits.
			_numberFormat.setMaximumIntegerDigits(2);  
		}
		return _numberFormat;
	}
	
	/**
	 * Gets the {@link Pattern} to be used for validating {@link String} inputs to
	 * {@link SMPTETime#SMPTETime(String)}.
	 * 
	 * @return
	 *    The {@link Pattern} object.
	 */
	private static Pattern getSMPTEValidatePattern () {
		
		// Creation is lazy and can race, but any racing threads compile the same pattern.
		if (_smpteValidatePattern == null) {
			_smpteValidatePattern = Pattern.compile(SMPTE_VALIDATE_PATTERN);
		}
		return _smpteValidatePattern;
	}
	
	/**
	 * Gets the {@link Pattern} to be used for splitting {@link String} inputs to
	 * {@link SMPTETime#SMPTETime(String)} into their fields.
	 *
	 * @return
	 *	 The {@link Pattern} object.
	 */
	static Pattern getSMPTEParsePattern () {
   
		if (_smpteParsePattern == null) {
			_smpteParsePattern = Pattern.compile(SMPTE_PARSE_PATTERN);
		}
	   return _smpteParsePattern;
	}

	/**
	 * Looks at the frame frac portion of {@link SMPTETime} to find the closest useful frame frac value.
	 *
	 * @param srcFrameFrac
	 *    The frame frac of the original {@link SMPTETime}.
	 *
	 * @param frameRate
	 *    The frame per second (fps) of the new {@link SMPTETime}.
	 * 
	 * @return
	 *    The calculated closest frame {@link Integer}.
	 */
	static public int findClosestFrame (double srcFrameFrac, SMPTERate frameRate) {

		// The search starts from 0 so that an exact zero fraction returns frame 0.
		double min = Double.MAX_VALUE;
		int closest = 0;
		double[] searchArray = (frameRate == SMPTERate.SMPTE_30FPS) ? frameFracs_2997fps : frameFracs_5994fps;

		for (int index=0; index<searchArray.length; index++) {
			double diff = Math.abs(searchArray[index]-srcFrameFrac);

			// The fractions are ascending, so the difference stops shrinking past the closest one
			if (diff < min) {
				min = diff;
				closest = index;
			} else {
				break;
			}
		}
		return closest;
	}

	public enum SMPTERate {
		
		SMPTE_30FPS	(29.970029970029973,30),
		SMPTE_60FPS	(59.940059940059946,60);
		
		private SMPTERate (double frameRate, int wholeRate) {
			_frameRate = frameRate;
			_wholeRate = wholeRate;
		}

		/**
		 * Get the absolute frame rate value of the {@link SMPTERate} object.
		 * 
		 * @return
		 *    The {@code double} value.
		 */
		final public double value() {
            return _frameRate;
		}
		
		/**
		 * Gets the whole frame rate value and returns it.  For example,
		 * 29.97 returns a value of 30.  59.94 returns a value of 60.
		 *
		 * @return
		 *    The whole frame rate value.
	     *
		 */
		final public int getWholeRate() {
		   return _wholeRate;
		}

		/**
		 * Gets the correct drop frame count for the frame rate.  30FPS has a
	     * drop frame count of 2 while 60FPS counts 4.
		 *
		 * @return
	     *    {@code 2} for {@code SMPTE_30FPS}, {@code 4} for {@code SMPTE_60FPS}.
	     *
		 */
		final public int getDropFrameCount() {
	       return (this == SMPTERate.SMPTE_60FPS) ? 4 : 2;
		}
		
		
		/**
		 * Retrieves the name of the {@link SMPTERate} object.
		 * @return
		 *    The name of the {@code SMPTERate} value.
		 */
		@Override
		final public String toString() {
			return name();
		}
	
		/**
		 * Gets the {@link SMPTERate} value from a double.
		 *  
		 * @param  fps
		 *         The double indicating FPS.
		 * @return
		 *    The {@code SMPTERate} value.
		 */
		static public SMPTERate valueOf (double fps) {
			// Rates below 50 map to 30 fps and everything else maps to 60 fps. For example, 29.97
			// maps to SMPTE_30FPS.
			return ((int)fps)<50 ? SMPTERate.SMPTE_30FPS : SMPTE_60FPS;
		}

		private final double _frameRate;
		private final int _wholeRate;
	}

	public enum SMPTEField {
		/**
		 * Ordinals index _timeCodeArray, so reordering these constants changes the array layout
		 * and the order in asTimeCodeArray.
		 */
		HOURS, MINUTES, SECONDS, FRAMES, DAYS, YEAR, MONTH, DATE, TIMEZONE;
	}
	
	private int[] _timeCodeArray = null;
	private int _videoFPSWhole;
	private double _frameFrac;
	private SMPTERate _frameRate;
	/**
	 * The flag defaults to true, so every new time starts in drop-frame mode.
	 */
	private final AtomicBoolean _isDropFrame = new AtomicBoolean(true);

	private static NumberFormat _numberFormat;
	private static volatile Pattern _smpteValidatePattern;
	private static volatile Pattern _smpteParsePattern;
	/**
	 * This is a compile-time constant, so the static SMPTETime constants above can be parsed
	 * before the static fields below them are initialised.
	 */
	private static final String SMPTE_VALIDATE_PATTERN = "\\d{1,2}:\\d{1,2}:\\d{1,2}[,.;:]\\d{1,5}";
	private static final String SMPTE_PARSE_PATTERN = "[:.;,]";

	// Frame fractions for 29.97 fps.
	private static final double[] frameFracs_2997fps =  { 0.00000, 0.03337, 0.06674, 0.10011, 0.13347, 0.16684, 0.20021, 0.23357, 0.26694, 0.30031,
														  0.33367, 0.36704, 0.40041, 0.43377, 0.46714, 0.50051, 0.53387, 0.56724, 0.60061, 0.63397,
														  0.66734, 0.70071, 0.73407, 0.76744, 0.80081, 0.83417, 0.86754, 0.90091, 0.93427, 0.96764 };

	// Frame fractions for 59.94 fps.
	private static final double[] frameFracs_5994fps =  { 0.00000, 0.01668, 0.03337, 0.05005, 0.06673, 0.08342, 0.10011, 0.11678, 0.13347, 0.15015,
														  0.16683, 0.18352, 0.20020, 0.21688, 0.23357, 0.25025, 0.26693, 0.28362, 0.30030, 0.31698,
														  0.33367, 0.35035, 0.36703, 0.38372, 0.40040, 0.41708, 0.43374, 0.45045, 0.46713, 0.48382,
														  0.50050, 0.51718, 0.53387, 0.55055, 0.56723, 0.58392, 0.60060, 0.61728, 0.63397, 0.65065,
														  0.66733, 0.68402, 0.70070, 0.71738, 0.73407, 0.75075, 0.76743, 0.78412, 0.80080, 0.81748,
														  0.83417, 0.85085, 0.86753, 0.88422, 0.90090, 0.91758, 0.93427, 0.95095, 0.96763, 0.98432 };

	/**
	 * These are parsed with the integer initTime, which does not touch the frame tables declared
	 * above them.
	 */
	private static final SMPTETime TWENTY_FOUR_HOURS	= new SMPTETime("23:59:59;29",SMPTERate.SMPTE_30FPS);
	private static final SMPTETime TWENTY_FOUR_HOURS_60	= new SMPTETime("23:59:59;59",SMPTERate.SMPTE_60FPS);

	/** Seconds in an hour. */
	static final double SECONDS_PER_HOUR	= 3600.0;
	
	/** Minutes in an hour. */
	static final double MINUTES_PER_HOUR	= 60.0;
	
	/** Minutes per hour as an integer. */
	static final int INT_MINUTES_PER_HOUR	= 60;
	
	/** Seconds per hour as an integer. */
	static final int INT_SEC_PER_HOUR		= 3600;
	
	/** Seconds per minute. */
	static final double SECONDS_PER_MIN	= 60.0;
	
	/** Seconds per minute as an integer. */
	static final int INT_SECONDS_PER_MIN	= 60;
	
	/** Milliseconds in a second. */
	static final double MILLIS_PER_SEC		= 1000.0;
	
	/** Milliseconds per second as an integer. */
	static final int INT_MILLIS_PER_SEC	= 1000;
}
