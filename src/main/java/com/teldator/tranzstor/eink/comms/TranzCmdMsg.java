package com.teldator.tranzstor.eink.comms;

import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.ellator.zmsa.Zfunc;
import com.ellator.zmserial.CommandIF;
import com.ellator.zmserial.CommandTypeIF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Command and the arguments with which it is associated.<br>
 * <b>NOTE:</b> After creation, all calls should be accessors only.
 * This is a value object.
 *
 */
public class TranzCmdMsg implements CommandIF, Serializable
{
    /**
     * Bumping this breaks reading of instances serialized with the old value.
     */
    private static final long serialVersionUID = 129348938L;

    /**
     * Tranz command
     */
    @Nonnull private final Enum<? extends CmdParamIF> _cmd;
    
    /**
     * List of arguments with which the given command is to be performed.
     */
    @Nonnull private final List<String> _args;
    
    /** The entire argument line after the command, as sent on the wire.
     *  Built from the arguments joined by spaces, but may be overwritten.
     */
    @Nonnull private transient String _paramValue;

    /**
     * Null means "use the command's own waitForReply()"; only a true or false set here overrides
     * it.
     */
    private Boolean _waitForReply = null;  // Default is cmd, value overridable

    /**
     * Splits a line of arguments at single spaces.
     */
    private static final Splitter _spaceSplitter = Splitter.on(' ');

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd)
    {
        this(cmd, Lists.<String>newArrayList());
    }
    
    /**
     * Splitter keeps empty pieces, so "a  b" gives three args with an empty middle one, and ""
     * gives a single empty arg.
     */
    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd, final @Nonnull String spaceSeparatedArgs)
    {
        // Note, even if the value is empty STRING (""), it will create a _paramValue of ""
        this(cmd, Lists.<String>newArrayList(_spaceSplitter.split(spaceSeparatedArgs)));
    }

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd, int paramValue)
    {
        this(cmd, Lists.newArrayList(Integer.toString(paramValue)));
    }

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd, final @Nonnull CmdParamIF paramValue)
    {
        this(cmd, Lists.newArrayList(paramValue.toWire()));
    }

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd,
                       final @Nonnull CmdParamIF subCommand,
                       int paramValue)
    {
        this(cmd, subCommand, Integer.toString(paramValue));
    }

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd,
                       final @Nonnull CmdParamIF subCommand,
                       final @Nonnull String paramValue)
    {
        this(cmd, Lists.newArrayList(subCommand.toWire(), paramValue));
    }

    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd,
                       final @Nonnull CmdParamIF subCommand,
                       final @Nonnull CmdParamIF paramValue)
    {
        this(cmd, Lists.newArrayList(subCommand.toWire(), paramValue.toWire()));
    }

    /**
     * This is the main constructor, using the entire list of args
     * @param cmd Command enumeration value
     * @param args List of String arguments
     */
    public TranzCmdMsg(final @Nonnull Enum<? extends CmdParamIF> cmd,
                       final @Nullable List<String> args)
    {
        _cmd = cmd;
        // The caller's list is wrapped, not copied, so later changes to it show through getArgs()
        // but not through _paramValue.
        _args = (args != null) ? Collections.unmodifiableList(args) :
                                 Collections.<String>emptyList();
        // Example: args ["3", "ON"] give "3 ON"; no args give "".
        _paramValue = String.join(" ", _args);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.defaultWriteObject();
        // _paramValue is transient, so it is written by hand to keep any value set through
        // setParamValue.
        oos.writeObject(_paramValue);
    }

    /**
     * Rereads the ParamValue, which is not restored by default because it is transient.
     * @param ois ObjectInputStream where we're reading the object
     * @throws ClassNotFoundException if it can't read in _cmd/_args
     * @throws IOException if the stream can't be read
     */
    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException
    {
        ois.defaultReadObject();
        // Must read in the same order writeObject wrote: default fields first, then the param
        // string.
        _paramValue = (String) ois.readObject();
    }

    /**
     * Should be called (if at all) right after construction; there is no locking.
     * @param waitForReply var since default is cmd.waitForReply()
     */
    public void setWaitForReply(boolean waitForReply) {
        _waitForReply = waitForReply;
    }

    public boolean isWaitForReply() {
        // Unboxing is only reached when _waitForReply is non-null.
        return _waitForReply == null ? getCommand().waitForReply() : _waitForReply;
    }
    
    /**
     * @return Enumeration value of the command
     */
    @Nonnull
    public Enum<? extends CmdParamIF> getCommandType() {
        return _cmd;
    }
    
    @Nonnull
    public CmdParamIF getCommand()
    {
        // The cast holds because the constructor only accepts enums of a CmdParamIF type.
        return (CmdParamIF)_cmd;
    }
    
    /**
     * @return List of arguments to command
     */
    @Nonnull
    public List<String> getArgs() {
        return _args;
    }
    
    /**
     * @return The argument line sent after the command
     */
    @Nonnull
    public final String getParamValue()
    {
        return _paramValue;
    }

    /**
     * Overwrite existing _paramValue - can be used to change parameter of command
     * after construction, but REALLY should be a NEW instance instead!
     * @param paramValue New param to rebuild AeroCmd(s) with
     */
    public void setParamValue(final @Nonnull String paramValue)
    {
        // Only the wire text changes; _args, equals and hashCode still reflect the constructed
        // args.
        _paramValue = paramValue;
    }
    
    @Override
    @Nonnull
    public String toWire() {
        final StringBuilder buf = new StringBuilder();
        // Separate the cmd from the args
        if (_cmd instanceof AeroCmd)
        {
            // AeroCmd builds its own wire form around the param line, so no space is added here.
            buf.append(((AeroCmd)_cmd).toWire(getParamValue()));
        } else {
            buf.append(getCommand().toWire());
            // An empty param line sends the bare command with no trailing space.
            if (Zfunc.isNotEmpty(getParamValue()))
            {
                buf.append(' ');
                buf.append(getParamValue());
            }
        }
        return buf.toString();
    }

    @Override
    @Nonnull
    public String getCmdName() {
        return getCommand().getCmdName();
    }

    @Override
    public int getCmdType() {
        return getCommandType().ordinal();
    }

    @Override
    @Nonnull
    public Enum<? extends CommandTypeIF> getCmdEnum() {
        return _cmd;
    }

    @Override
    public boolean isA(@Nonnull Enum<? extends CommandTypeIF> cmdEnum) {
        return getCmdEnum() == cmdEnum;
    }

    @Override
    public boolean isSpecial() {
        return getCommand().isSpecial();
    }

    @Override
    public String toString() {
        return toWire();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (other != null && getClass() == other.getClass()) {
            final TranzCmdMsg that = (TranzCmdMsg) other;
            // _paramValue and _waitForReply are left out, so two messages with different wire text
            // can be equal.
            return Objects.equal(this._cmd, that._cmd) &&
                   Objects.equal(this._args, that._args);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_cmd, _args);
    }
    
    /**
     * Shared instance; setWaitForReply or setParamValue on it would affect every user.
     */
    @Nonnull public static final TranzCmdMsg EMPTY = new TranzCmdMsg(AeroCmd.UNKNOWN_CMD);
}
