/*
 * Walks a tree of s_2 nodes one code point at a time to find a sequence that ends at a node
 * holding metadata. processCodePoint moves current down each node's child map, and reset returns
 * it to the root kept in source. Callers feed code points in order and act on the returned value:
 * 1 means no match, 2 means keep going, and 3 means a match is now stored in result.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.s_2;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import emojidata.MetadataTable;
import raltanix.courses.malazim.ContentActivity;

/**
 * Out of the build: the emoji-sequence matching of the emoji2 library, which the build had merged
 * into the app's page-loading state class (src/main/java/app/ui/EmojiMatcher.java).
 */
@SuppressWarnings("WeakerAccess")
public final class EmojiMatcher {

    /**
     * Stage 1 is at the root; stage 2 means at least one code point has matched.
     */
    public int stage;
    public Object current;
    public int codePoint;
    public final Object source;
    public int count;
    public Object result;

    public EmojiMatcher(s_2 rootNode) {
        this.stage = 1;
        this.source = rootNode;
        this.current = rootNode;
    }
    public int processCodePoint(int codePoint) {
        // This is the child of current for this code point, or null when current has no child map.
        s_2 nodeStack = ((s_2) this.current).a == null ? null : (s_2) ((s_2) this.current).a.get(codePoint);
        boolean flag = this.stage == 2;
        int result;
        if (flag) {
            if (nodeStack != null) {
                this.current = nodeStack;
                this.count++;
                result = 2;
            } else {
                // Code point 65038 abandons the match, while 65039 keeps current without
                // advancing.
                if (codePoint == 65038) {
                    this.reset();
                    result = 1;
                } else if (codePoint != 65039) {
                    // Current ends a sequence only if it has metadata b, and a one-code-point
                    // match must also pass hasEmojiPresentation.
                    if (((s_2) this.current).b != null) {
                        if (this.count == 1) {
                            if (!this.hasEmojiPresentation()) {
                                this.reset();
                                result = 1;
                            } else {
                                this.result = (s_2) this.current;
                                this.reset();
                                result = 3;
                            }
                        } else {
                            this.result = (s_2) this.current;
                            this.reset();
                            result = 3;
                        }
                    } else {
                        this.reset();
                        result = 1;
                    }
                } else {
                    result = 2;
                }
            }
        } else {
            // A missing child here means no sequence starts; otherwise count starts at 1.
            if (nodeStack == null) {
                this.reset();
                result = 1;
            } else {
                this.stage = 2;
                this.current = nodeStack;
                this.count = 1;
                result = 2;
            }
        }
        // This is stored only after the step, so hasEmojiPresentation during the step still sees
        // the previous code point.
        this.codePoint = codePoint;
        return result;
    }
    /**
     * Result is left as it is, so a caller can read it after a 3.
     */
    public void reset() {
        this.stage = 1;
        this.current = (s_2) this.source;
        this.count = 0;
    }

    public boolean hasEmojiPresentation() {
        final MetadataTable metadata = ((s_2) this.current).b.b();
        final int offset = metadata.offset(6);
        // The match counts when the metadata's field at offset 6 is present and nonzero, or when
        // the last code point was 65039.
        return (0 != offset && 0 != ((ByteBuffer) metadata.buffer).get(offset + metadata.position)) || this.codePoint == 65039;
    }
}
