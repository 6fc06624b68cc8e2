package com.telbenex.business.sdk.search.views.search_options;

public class ChoiceSearchEngineActivity {
}
