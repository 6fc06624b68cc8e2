/*
 * Outcomes a request can end with: a DEFAULT, success, HTTP-like failures, and transport, cancel,
 * gzip, parse or IO errors.
 */
package com.alterel.net;

/**
 * How a request ended.
 */
public enum ResponseCode {
    DEFAULT,
    Succeed,
    BadRequest,
    UnAuthorized,
    Forbidden,
    NotFound,
    Conflict,
    InternalError,
    Timeout,
    NetworkError,
    ParamError,
    Failed,
    Canced,
    NeedReRequst,
    GZipError,
    ParseError,
    IOError
}
