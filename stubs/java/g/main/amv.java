package g.main;

import com.bytedance.retrofit2.Call;

/**
 * Stand-in for the host SDK's call callback: the first form gets the response, the second the error.
 * Both run on the main thread.
 */
public interface amv<T> {
    void a(Call<T> call, ano<T> response);

    void a(Call<T> call, Throwable throwable);
}
