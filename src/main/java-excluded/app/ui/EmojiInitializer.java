// Out of the build: androidx.emoji2's font loader (EmojiCompat's
// MetadataRepoLoader, under generated names) that the build merged into app.ui.EmojiInitializer.
// It is library code, not the app's; the app's part, the connectivity check, stays in
// src/main/java/app/ui/EmojiInitializer.java.
package app.ui;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import A0.D_2;
import B0.f_2;
import androidx.emoji2.text.a_2;
import androidx.emoji2.text.k_2;

public class EmojiInitializer implements k_2 {

    @Override
    public void a(D_2 callback) {
        final a_2 myThreadFactory = new a_2("EmojiCompatInitializer");
        // Zero core threads, at most one worker, and core timeout mean the worker exits after 15
        // idle seconds instead of staying alive.
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), myThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new f_2(this, callback, threadPoolExecutor, 1));
    }
}
