// Stand-in for the Cortana SDK's CortanaSuggestion (voice service, not rebuilt): a suggested follow-up.
package com.microsoft.cortana.sdk.api.speech;

public class CortanaSuggestion {
}
