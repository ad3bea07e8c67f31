/*
 * Empty abstract base class in the registration package; it declares no members.
 */
package com.selnenor.registration;

public abstract class RegistrationBase
{

}
