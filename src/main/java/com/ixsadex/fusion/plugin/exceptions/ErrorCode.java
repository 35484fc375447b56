/*
 * Lets an error kind expose a numeric code through getCode.
 */
package com.ixsadex.fusion.plugin.exceptions;

public interface ErrorCode {
  int getCode();
}
