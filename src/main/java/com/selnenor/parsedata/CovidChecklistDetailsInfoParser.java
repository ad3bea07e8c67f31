/*
 * Maps a response whose covid_screening_checklist array holds CovidChecklistParser entries.
 */
package com.selnenor.parsedata;

import java.util.List;

public class CovidChecklistDetailsInfoParser
{
    public List<CovidChecklistParser> covid_screening_checklist;
}
