package cn.jj.share;

/**
 * The outcome of one share: 0 shared, 2 cancelled, 4 failed, 5 image error, 6 bad parameters,
 * others as the platform reports them.
 */
public interface ITKShareCallback {
	void onShareResult(int code);
}
