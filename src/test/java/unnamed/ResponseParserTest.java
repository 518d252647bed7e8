/*
 * Checks the parsers and the validator together. Every reply a parser cannot read must give null,
 * which ResponseValidator.requireNonNull rejects with code 202. A readable status other than "0"
 * passes parsing but fails requireSuccess with code 400.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;

import org.junit.Test;

/**
 * Replies the parsers cannot read give null, which the validator turns into code 202; a camera
 * status other than "0" gives code 400.
 */
public class ResponseParserTest {
    /**
     * Covers an empty reply, non-XML text, an unclosed Function, an HTML page, and a Function with
     * no Status element.
     */
    private static final String[] MALFORMED = {
            "", "not xml", "<Function><Cmd>3019</Cmd><Status>0</Status>",
            "<html><body>404</body></html>", "<Function><Cmd>3019</Cmd></Function>",
    };

    @Test
    public void malformedRepliesParseToNullAndFailValidation() {
        for (String xml : MALFORMED) {
            assertRejected(ResponseParser.toStatus(xml));
            assertRejected(ResponseParser.toCapture(xml));
            assertRejected(ResponseParser.toWifiInfo(xml));
            assertRejected(ResponseParser.toCommand(xml));
            assertRejected(ResponseParser.toCommandMap(xml));
            assertRejected(ResponseParser.toFileList(xml));
            assertRejected(ResponseParser.toStreamUrls(xml));
        }
        // Each of these is well-formed XML with a missing element or a non-numeric field (Index
        // "x", SIZE "big"). The parser must give null rather than a partial result.
        assertRejected(ResponseParser.toStatusList("<Function><Status>0</Status></Function>"));
        assertRejected(ResponseParser.toCommandMap(
                "<LIST><Item><Cmd>2003</Cmd><MenuList><Option><Index>x</Index></Option></MenuList></Item></LIST>"));
        assertRejected(ResponseParser.toFileList(
                "<LIST><ALLFile><File><NAME>a.MP4</NAME><SIZE>big</SIZE></File></ALLFile></LIST>"));
        assertRejected(HisnetParser.parseStatus("var value=\"1\";"));
    }

    @Test
    public void failedStatusIsRejected() throws Exception {
        // Status "0" counts as success, so requireSuccess returns without throwing.
        ResponseValidator.requireSuccess(ResponseParser.toStatus("<Function><Cmd>3019</Cmd><Status>0</Status></Function>"));
        try {
            // A status of "-256" must make requireSuccess throw code 400.
            ResponseValidator.requireSuccess(ResponseParser.toStatus("<Function><Cmd>1</Cmd><Status>-256</Status></Function>"));
            fail();
        } catch (UnifiedLinkException e) {
            assertEquals(400, e.getCode());
        }
    }

    private static void assertRejected(Object parsed) {
        // Checks both steps: the parser returns null, then the validator rejects that null with
        // code 202.
        assertNull(parsed);
        try {
            ResponseValidator.requireNonNull(parsed);
            fail();
        } catch (UnifiedLinkException e) {
            assertEquals(202, e.getCode());
        }
    }
}
