/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.velnolix.lwtxzxxz.norteria;

public final class Manifest
{
    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "com.velnolix.lwtxzxxz.norteria.permission.JPUSH_MESSAGE";

        public permission()
        {
        }
    }


    public Manifest()
    {
    }
}
