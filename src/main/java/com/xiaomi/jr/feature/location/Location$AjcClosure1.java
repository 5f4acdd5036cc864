/*
 * AspectJ around closure for Location.start: it unpacks the Location instance, the request and the
 * join point from its state array, runs startBody with them and returns that Response.
 */
package com.xiaomi.jr.feature.location;

import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Location$AjcClosure1 extends AroundClosure {
  public Location$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    Object ret = Location.startBody((Location)state[0], (Request)state[1], (JoinPoint)state[2]);
    return (Response)ret;
  }
}
