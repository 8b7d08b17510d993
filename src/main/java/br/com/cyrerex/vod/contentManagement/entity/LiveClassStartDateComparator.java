/*
 * Orders LiveClassChimera objects by transmissionDate, earliest first, accepting either a numeric
 * offset or a trailing Z. Null objects, null dates or a failed parse on either side return 0.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class LiveClassStartDateComparator implements Comparator<LiveClassChimera> {

    @Override
    public int compare(LiveClassChimera lhs, LiveClassChimera rhs) {

        int comparison = 0;

        if (lhs != null && rhs != null) {

            String lhsStartDateString = lhs.getTransmissionDate();
            String rhsStartDateString = rhs.getTransmissionDate();

            if (lhsStartDateString != null && rhsStartDateString != null) {

                // Here Z parses an RFC 822 offset such as +0000 or -0300. The offset in the string
                // fixes the instant, so the formatter needs no time zone of its own.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                Date lhsStartDate = null;
                Date rhsStartDate = null;

                try {
                    // The Z pattern does not accept a literal Z, so it is first rewritten as
                    // +0000. replace changes every Z in the string, not only the suffix.
                    lhsStartDate = formatter.parse(lhsStartDateString.replace("Z", "+0000"));
                    rhsStartDate = formatter.parse(rhsStartDateString.replace("Z", "+0000"));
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
