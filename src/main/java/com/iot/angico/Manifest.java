/*
 * Holds one permission name as a constant inside the nested permission class.
 */
package com.iot.angico;

public final class Manifest {

    public static final class permission {
        public static final String angico = "getui.permission.GetuiService.com.iot.angico";
    }

}
