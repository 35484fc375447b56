/*
 * Converts between java.util.Date, epoch milliseconds, protobuf Timestamps and strings in a fixed
 * pattern. Timestamps reach Dates through epoch milliseconds, which drops any sub-millisecond
 * part, and strings are formatted or parsed with java.time with the zone fixed to UTC.
 */
package com.ixsadex.fusion.service.client.connectors;

import com.google.protobuf.Timestamp;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimeConverter {

    private static final Logger logger = LogManager.getLogger(TimeConverter.class);

    /**
     * Three fraction digits and a quoted Z, so formatted text carries no real offset; both
     * formatting and parsing fix the zone to UTC.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static Timestamp mapToGrpc(Date date) {
        // A null date throws NullPointerException.
        return mapToGrpc(date.getTime());
    }

    /**
     * Example: 1500 ms gives 1 second and 500000000 nanos; -1500 ms gives -2 seconds and 500000000
     * nanos, as a Timestamp's nanos are never negative.
     */
    public static Timestamp mapToGrpc(long timeInMillis) {
        return Timestamp.newBuilder()
                .setSeconds(Math.floorDiv(timeInMillis, 1000))
                .setNanos((int) (Math.floorMod(timeInMillis, 1000) * 1000000))
                .build();
    }

    /**
     * Stamps the system-clock time at the moment of the call, split into seconds and nanos as
     * mapToGrpc does.
     */
    public static Timestamp currentTimeGrpcTimeStamp(long timeInMillis) {
        return mapToGrpc(System.currentTimeMillis());
    }


    public static Date convert(Timestamp grpcTimeStamp) {
        // Truncates to whole milliseconds: 2 seconds and 1999999 nanos give 2001 ms. It inverts
        // mapToGrpc for negative times as well, e.g. -2 seconds and 500000000 nanos give -2000 +
        // 500 = -1500 ms.
        return new Date(grpcTimeStamp.getSeconds()*1000 + grpcTimeStamp.getNanos()/1000000);
    }

    public static String toString(Timestamp grpcTimeStamp) {
        Date date = convert(grpcTimeStamp);
        return convert(date, DEFAULT_DATE_FORMAT);
    }

    public static String toString(Timestamp grpcTimeStamp, String dateFormat) {
        Date date = convert(grpcTimeStamp);
        // A null pattern falls back to DEFAULT_DATE_FORMAT, as convert(Date, String) would also
        // do.
        return convert(date, (dateFormat != null) ? dateFormat : DEFAULT_DATE_FORMAT);
    }

    public static String nowToString() {
        return convert(new Date(), DEFAULT_DATE_FORMAT);
    }

    /**
     * Formats in UTC, which the default pattern's literal 'Z' marks.
     */
    public static String convert(Date date, String dateFormat) {
        LocalDateTime localDateTime = date.toInstant()
                .atZone(ZoneOffset.UTC)
                .toLocalDateTime();
        return localDateTime.format(DateTimeFormatter.ofPattern((dateFormat != null) ? dateFormat : DEFAULT_DATE_FORMAT));
    }

    /**
     * Parses with the default pattern in UTC; malformed input throws
     * DateTimeParseException, not the declared ParseException.
     */
    public static Date convert(String dateAsString) throws ParseException {
        DateTimeFormatter format = DateTimeFormatter.ofPattern(DEFAULT_DATE_FORMAT);
        // The whole string must match the pattern, so text without the three-digit millisecond
        // field or the trailing Z fails.
        LocalDateTime localDateTime = LocalDateTime.parse(dateAsString, format);
        return Date.from(localDateTime.atZone(ZoneOffset.UTC).toInstant());
    }

    public static Date convert(Long time) throws ParseException {
        // A null argument fails with NullPointerException when unboxed; otherwise the millisecond
        // count is taken as it is.
        return Date.from(Instant.ofEpochMilli(time));
    }

}
