package com.mimevo.icecity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name. It must match the one declared in the manifest.
     */
    public static final String RECEIVE_MSG = "com.mimevo.icecity.permission.RECEIVE_MSG";
  }
}
