/*
 * Serializable result base: code stays -1 and message stays empty until they are assigned.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

public class BaseModel implements Serializable
{
    public int code = -1;

    public String message = "";
}
