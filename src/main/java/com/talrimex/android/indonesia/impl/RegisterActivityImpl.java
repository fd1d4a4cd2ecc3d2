/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.talrimex.android.indonesia.impl;

public class RegisterActivityImpl
{
}
