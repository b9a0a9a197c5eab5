/*
 * Names the four web service requests as plain constants that carry no values.
 */
package pl.bridenor.android.basicclient.enums;

public enum WebServiceName
{RegisterTagRequest, QuickRegisterTagRequest, RegisterUserRequest,
        LoginUserRequest;
}
