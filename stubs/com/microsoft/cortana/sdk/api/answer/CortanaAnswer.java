// Stand-in for the Cortana SDK's CortanaAnswer (sign-in and voice service, not rebuilt): one proactive answer.
package com.microsoft.cortana.sdk.api.answer;

public class CortanaAnswer {
}
