/*
 * Orders LiveClassChimera objects by transmissionDate, earliest first, parsing the strings as UTC
 * times. Null objects, null dates or an unparseable date on either side yield 0, so such elements
 * compare as equal.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class FreeClassStartDateComparator implements Comparator<LiveClassChimera> {

    @Override
    public int compare(LiveClassChimera lhs, LiveClassChimera rhs) {

        int comparison = 0;

        if (lhs != null && rhs != null) {

            String lhsStartDateString = lhs.getTransmissionDate();
            String rhsStartDateString = rhs.getTransmissionDate();

            if (lhsStartDateString != null && rhsStartDateString != null) {

                // Here +0000 is matched as literal text, not as an offset, so a string ending in Z
                // or any other offset fails to parse. The formatter is built on each call because
                // SimpleDateFormat is not thread-safe.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");

                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date lhsStartDate = null;
                Date rhsStartDate = null;

                try {
                    lhsStartDate = formatter.parse(lhsStartDateString);
                    rhsStartDate = formatter.parse(rhsStartDateString);
                } catch (ParseException e) {
                    // unparseable dates are treated as equal
                }

                if (lhsStartDate != null && rhsStartDate != null) {
                    comparison = lhsStartDate.compareTo(rhsStartDate);
                }

            }

        }

        return comparison;
    }
}
