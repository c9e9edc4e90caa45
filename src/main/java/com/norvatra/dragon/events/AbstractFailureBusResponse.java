/*
 * Turns a failed request's exception into user-facing feedback. The constructor classifies the
 * exception once into an ErrorType, and every message, link, error code and display choice is then
 * a switch on that stored type. show is the fixed entry point: it calls onPreShow, then either a
 * dedicated view action or onShowCustomErrorMessage for unclassified errors, then onPostShow.
 * Subclasses customize the display through those three hooks. post and postSticky put the object
 * itself on an EventBus.
 */
package com.norvatra.dragon.events;

import android.system.ErrnoException;

import app.presenter.CommonView;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.exceptions.DisabledDeviceSessionException;
import com.norvatra.dragon.exceptions.DragonRequestException;
import com.norvatra.dragon.exceptions.InvalidDepartmentException;
import com.norvatra.dragon.exceptions.InvalidSessionException;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.exceptions.NoLicenseException;
import com.norvatra.dragon.exceptions.OfficeConnectionException;
import com.norvatra.dragon.exceptions.PermissionDeniedException;

public abstract class AbstractFailureBusResponse<T extends CommonView> {

    private static final String PERMISSIONS_ERROR_MESSAGE = "Permissions error. You don't have access to perform this action.";
    private static final String SESSION_ERROR_MESSAGE = "Please login to refresh your session.";
    private static final String OFFICE_UNRESPONSIVE_MESSAGE = "The server is currently unreachable. Please try again later.";
    private static final String AN_ERROR_OCCURRED_MESSAGE = "An unexpected error occurred. If this continues, please contact support.";
    private static final String INTERNET_CONNECTION_ERROR_MESSAGE = "No Internet connection.";
    private static final String LICENSE_ERROR_MESSAGE = "No license to perform this action. Please contact your admin to be assigned a license.";
    private static final String LICENSE_LINK_URL = "https://support.vendor.example/articles/license-seats";
    private static final String LICENSE_LINK_TEXT = "More Info";
    private static final String INVALID_DEPARTMENT_ERROR_MESSAGE = "Permissions error. No access to perform this action. Please contact your admin for department access.";
    private static final String INVALID_DEPARTMENT_LINK_URL = "https://support.vendor.example/articles/department-access";
    private static final String INVALID_DEPARTMENT_LINK_TEXT = "More Info";

    private final Exception exception;
    private final ErrorType errorType;

    public AbstractFailureBusResponse(final Exception exception) {
        this.exception = exception;
        // Must follow the exception assignment, because getErrorType reads that field; errorType
        // is final, so the classification never changes afterwards.
        this.errorType = getErrorType();
    }

    private enum ErrorType {
        SESSION_TOKEN,
        DISABLED_DEVICE,
        LICENSE,
        PERMISSIONS,
        INVALID_DEPARTMENT,
        OFFICE_UNRESPONSIVE,
        INTERNET_CONNECTION,
        UNKNOWN
    }

    /**
     * Returns null unless the exception is a DragonRequestException; otherwise it asks for a code
     * under a key chosen by error type. OFFICE_UNRESPONSIVE, INTERNET_CONNECTION and UNKNOWN all
     * fall to the "UNKNOWN" key.
     */
    private String getErrorCode() {
        if (!(exception instanceof DragonRequestException)) {
            return null;
        }
        DragonRequestException dragonRequestException = (DragonRequestException) exception;
        switch (errorType) {
            case DISABLED_DEVICE:
                return dragonRequestException.getErrorCode("DISABLED");
            case SESSION_TOKEN:
                return dragonRequestException.getErrorCode("SESSION");
            case LICENSE:
                return dragonRequestException.getErrorCode("LICENSE");
            case PERMISSIONS:
                return dragonRequestException.getErrorCode("PERMISSION");
            case INVALID_DEPARTMENT:
                return dragonRequestException.getErrorCode("DEPARTMENT");
            default:
                return dragonRequestException.getErrorCode("UNKNOWN");
        }
    }

    /**
     * Checks run in this order and the first match wins, so an exception matching two listed types
     * gets the earlier one; a null exception matches nothing and yields UNKNOWN.
     */
    private ErrorType getErrorType() {
        if (exception instanceof DisabledDeviceSessionException) {
            return ErrorType.DISABLED_DEVICE;
        }
        if (exception instanceof InvalidSessionException) {
            return ErrorType.SESSION_TOKEN;
        }
        if (exception instanceof NoInternetConnectionException) {
            return ErrorType.INTERNET_CONNECTION;
        }
        if (exception instanceof NoLicenseException) {
            return ErrorType.LICENSE;
        }
        if (exception instanceof InvalidDepartmentException) {
            return ErrorType.INVALID_DEPARTMENT;
        }
        if (exception instanceof PermissionDeniedException) {
            return ErrorType.PERMISSIONS;
        }
        if (exception instanceof OfficeConnectionException) {
            return ErrorType.OFFICE_UNRESPONSIVE;
        }
        return ErrorType.UNKNOWN;
    }

    /**
     * Walks the cause chain starting from the exception itself and returns the errno of the first
     * ErrnoException found. It returns -1 if the chain holds none or the exception is null. For
     * example, an IOException caused by an ErrnoException with errno 110 returns 110.
     */
    public int getErrno() {
        Throwable cause = getException();
        ErrnoException e = null;
        while (cause != null) {
            if (cause instanceof ErrnoException) {
                e = (ErrnoException) cause;
                break;
            }
            cause = cause.getCause();
        }
        if (e != null) {
            return ((ErrnoException) cause).errno;
        }
        // no ErrnoException detected
        return -1;
    }

    /**
     * LICENSE and INVALID_DEPARTMENT share the LICENSE_LINK_TEXT constant, whose text equals
     * INVALID_DEPARTMENT_LINK_TEXT; every other type has no link and gets null.
     */
    public String getErrorLinkText() {
        switch (errorType) {
            case LICENSE:
            case INVALID_DEPARTMENT:
                return LICENSE_LINK_TEXT;
        }
        return null;
    }

    public String getErrorLinkUrl() {
        switch (errorType) {
            case LICENSE:
                return LICENSE_LINK_URL;
            case INVALID_DEPARTMENT:
                return INVALID_DEPARTMENT_LINK_URL;
        }
        return null;
    }

    /**
     * DISABLED_DEVICE has no message of its own and, like UNKNOWN, gets the generic text.
     */
    public String getErrorMessage() {
        switch (errorType) {

            case SESSION_TOKEN:
                return SESSION_ERROR_MESSAGE;
            case LICENSE:
                return LICENSE_ERROR_MESSAGE;
            case PERMISSIONS:
                return PERMISSIONS_ERROR_MESSAGE;
            case INVALID_DEPARTMENT:
                return INVALID_DEPARTMENT_ERROR_MESSAGE;
            case OFFICE_UNRESPONSIVE:
                return OFFICE_UNRESPONSIVE_MESSAGE;
            case INTERNET_CONNECTION:
                return INTERNET_CONNECTION_ERROR_MESSAGE;
            default:
                return AN_ERROR_OCCURRED_MESSAGE;
        }
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Hooks run immediately before and after the error display in show; both do nothing by
     * default.
     */
    protected void onPreShow(T view) {
    }

    /**
     * Called by show only for UNKNOWN; shows the generic message with the request's error code,
     * which may be null.
     */
    protected void onShowCustomErrorMessage(T view) {
        String errorCode = getErrorCode();
        view.showMessageWithCode("Error", getErrorMessage(), errorCode);
    }

    protected void onPostShow(T view) {
    }

    /**
     * Posting the object itself lets subscribers receive it by its concrete subclass type.
     */
    public void post(EventBus bus) {
        bus.post(this);
    }

    public void postSticky(EventBus bus) {
        bus.postSticky(this);
    }

    /**
     * Final, so subclasses cannot change the hook order. DISABLED_DEVICE and SESSION_TOKEN switch
     * screens or show a login prompt without a message. The remaining types show a title with the
     * matching message, and LICENSE and INVALID_DEPARTMENT also add a code and help link.
     */
    public final void show(T view) {
        onPreShow(view);
        String errorCode = getErrorCode();
        switch (errorType) {
            case DISABLED_DEVICE:
                view.launchDisabledDeviceScreen();
                break;
            case SESSION_TOKEN:
                view.showLoginSnackbar();
                break;
            case LICENSE:
                view.showDialog("License Error", LICENSE_ERROR_MESSAGE, errorCode, LICENSE_LINK_TEXT, LICENSE_LINK_URL);
                break;
            case PERMISSIONS:
                view.showMessageWithCode("Permissions Error", PERMISSIONS_ERROR_MESSAGE, errorCode);
                break;
            case INVALID_DEPARTMENT:
                view.showDialog("Department Access Error", INVALID_DEPARTMENT_ERROR_MESSAGE, errorCode, INVALID_DEPARTMENT_LINK_TEXT, INVALID_DEPARTMENT_LINK_URL);
                break;
            case OFFICE_UNRESPONSIVE:
                view.showMessage("Server Error", OFFICE_UNRESPONSIVE_MESSAGE);
                break;
            case INTERNET_CONNECTION:
                view.showMessage("Network Error", INTERNET_CONNECTION_ERROR_MESSAGE);
                break;
            default:
                onShowCustomErrorMessage(view);
                break;
        }
        onPostShow(view);
    }
}
