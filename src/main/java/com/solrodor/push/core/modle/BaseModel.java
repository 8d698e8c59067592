/*
 * Plain holder for an error number and an error message, both public and mutable.
 */
package com.solrodor.push.core.modle;

public class BaseModel {
    public int errno;
    public String errmsg;
}
