/*
 * Tests an InputFilter that leaves an insert made only of letters and digits as typed and drops an
 * insert holding any other character, both by calling filter directly and through an EditText
 * under Robolectric.
 */
package com.selnenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;
import android.widget.EditText;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlphanumericInputFilterTest {

    private final AlphanumericInputFilter filter = new AlphanumericInputFilter();

    @Test
    public void lettersAndDigitsAreKeptAsTyped() {
        // A null result is the InputFilter way of keeping the source unchanged; the range 0 to 6
        // covers all of Acme42.
        assertNull(filter.filter("Acme42", 0, 6, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void oneOtherCharacterRejectsTheWholeInsert() {
        assertEquals("", filter.filter("acme-co", 0, 7, new SpannableStringBuilder(), 0, 0));
        // Only the inserted range counts.
        assertNull(filter.filter("-acme", 1, 5, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void anEditTextWithTheFilterKeepsOnlyAcceptedInput() {
        EditText company = new EditText(RuntimeEnvironment.getApplication());
        company.setFilters(new android.text.InputFilter[]{filter});
        // Each append is filtered as one insert, so co.uk is dropped whole for its dot, while demo
        // and 7 both pass, giving demo7.
        company.append("demo");
        company.append("co.uk");
        company.append("7");
        assertEquals("demo7", company.getText().toString());
    }
}
