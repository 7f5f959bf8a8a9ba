/*
 * Command type that also supplies a reply preamble and an end-of-reply terminator.
 */
package com.ellator.zmserial;

@SuppressWarnings("javadoc")
public interface ComplexCommandTypeIF
extends CommandTypeIF
{
    public String getPreamble();
    
    public String getEndOfReply();
}
