package com.dorvilin.common.exception;

import org.apache.commons.lang3.StringUtils;

/**
 * A business error: a message code and its text, raised by the application named in getApplication.
 */
public abstract class ProfessionalException extends RuntimeException {

    private String code;

    public ProfessionalException(String code, String description) {
        super(description);
        this.code = code;
    }

    public ProfessionalException(String code, Object... message) {
        this(code, StringUtils.join(message, ","));
    }

    public ProfessionalException(String message) {
        super(message);
    }

    public String getCode() {
        return code;
    }

    public abstract String getApplication();
}
