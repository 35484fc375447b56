/*
 * Contract for map-backed proxies: _data returns the backing map and _type returns the proxied
 * interface.
 */
package com.ixsadex.fusion.schema;

import java.util.Map;

public interface Model {
  public Map<String, Object> _data();

  public Class _type();
}
