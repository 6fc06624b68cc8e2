// Stand-in for the Cortana SDK's CortanaAuthResult (sign-in service, not rebuilt): a completed sign-in.
package com.microsoft.cortana.sdk.api.auth;

public class CortanaAuthResult {
}
