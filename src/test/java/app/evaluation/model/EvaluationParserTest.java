/*
 * Checks how EvaluationParser maps an answer's data object onto EvaluationData. Plain fields are
 * copied over. The score keys, and the score indexes taken from a result held as JSON text inside
 * a string, appear only when is_prof is 1. An answer without data, or no JSON at all, gives null.
 */
package app.evaluation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluationParserTest {
    private final EvaluationParser parser = new EvaluationParser();

    @Test
    public void professionalAnswerCarriesNamesAndScores() throws Exception {
        // result holds JSON text inside a string, hence the doubled escaping. Its noise value is
        // not a number.
        EvaluationData d = parser.parse(new JSONObject("{\"data\":{\"r\":\"http://x/a.mp4\",\"video_nums\":5,\"video_seq\":2,"
                + "\"is_prof\":1,\"is_swap\":1,\"sub_evaluate_name\":{\"clarity\":\"清晰度\"},"
                + "\"result\":\"{\\\"clarity\\\":3,\\\"noise\\\":\\\"x\\\"}\"}}"));
        assertEquals("http://x/a.mp4", d.videoUrlA);
        assertEquals(5, d.total);
        assertEquals(2, d.current);
        assertTrue(d.hasKeys);
        assertEquals(1, d.swapFlag);
        assertEquals("清晰度", d.scoreKeyMap.get("clarity"));
        assertEquals(Integer.valueOf(3), d.scoreIndexMap.get("clarity"));
        // A score that is not a number is stored as -1 and is not dropped.
        assertEquals(Integer.valueOf(-1), d.scoreIndexMap.get("noise"));
    }

    @Test
    public void scoresOnlyForProfessionalAndMissingDataIsNull() throws Exception {
        // is_prof 2 counts as not professional, so there are no keys and no index map, even though
        // a result is present.
        EvaluationData d = parser.parse(new JSONObject("{\"data\":{\"is_prof\":2,\"result\":\"{\\\"a\\\":1}\"}}"));
        assertFalse(d.hasKeys);
        assertNull(d.scoreIndexMap);
        // An answer with no data object parses to null, whatever its errno.
        assertNull(parser.parse(new JSONObject("{\"errno\":1}")));
        assertNull(parser.parse(null));
    }
}
