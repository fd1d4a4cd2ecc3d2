/*
 * Empty abstract base that several result and member types extend, giving them a shared supertype.
 */
package com.talrimex.android.indonesia.json;

public abstract class Json_Origin {
}
