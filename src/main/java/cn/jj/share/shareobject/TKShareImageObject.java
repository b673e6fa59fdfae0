package cn.jj.share.shareobject;

/**
 * An image: a Bitmap or a local file path.
 */
public class TKShareImageObject extends TKShareObject {
	public Object image;
}
