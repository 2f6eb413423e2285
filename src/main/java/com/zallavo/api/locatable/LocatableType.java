package com.zallavo.api.locatable;

/**
 * Defines all possible type of {@link Locatable}s.
 */
public enum LocatableType {

  /** An address object. */
  Address,

  /** A Place Object as flower store. */
  Place,

  /** An Event object. */
  Event,

  /** A person object. */
  Person,

  /** An unknown object. */
  Unknown

}
