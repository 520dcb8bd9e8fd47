/*
 * Exception for this utility module, built from an OSSUtilInternational entry or from a plain
 * message; getApplication tags each instance as "oss-util".
 */
package com.dorvilin.oss.exp;

import com.dorvilin.common.exception.ProfessionalException;

public class OSSUtilException extends ProfessionalException {


    public OSSUtilException(OSSUtilInternational international) {
        super(international.getJsl(),international.getDescription());
    }

    public OSSUtilException(OSSUtilInternational international,Object... message){
        // Passes the entry's key with the caller's arguments instead of its description.
        super(international.getJsl(),message);
    }

    public OSSUtilException(String message){
        super(message);
    }

    @Override
    public String getApplication() {
        return "oss-util";
    }
}
