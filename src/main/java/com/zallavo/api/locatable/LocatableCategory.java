package com.zallavo.api.locatable;

/**
 * The {@code LocatableCategory} is used to describe a locatable object such
 * as Geographic position, Shop , etc.
 */
public class LocatableCategory {

}
