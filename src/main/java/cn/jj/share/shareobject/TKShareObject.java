package cn.jj.share.shareobject;

/**
 * What a share carries. The thumb is a Bitmap, a local file path or an http(s) URL.
 */
public class TKShareObject {
	public Object thumb;
}
