// Stand-in for the Cortana SDK's CortanaProactiveResult (not rebuilt): the answers of one proactive request.
package com.microsoft.cortana.sdk.api.proactive;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

public class CortanaProactiveResult {
    private final List<CortanaAnswer> answers;

    public CortanaProactiveResult(List<CortanaAnswer> answers) {
        this.answers = answers;
    }

    public List<CortanaAnswer> getAnswers() {
        return answers;
    }
}
