package cn.jj.share.shareobject;

/**
 * One share message: its object and, for Weibo, its text.
 */
public class TKShareMessageObject {
	public TKShareObject shareObject;
	public String text;
}
