package ttt.htong.gs;

/**
 * Which order list: new, assigned (delivery), completed, or all three.
 */
public enum listType
{
	none,
	newOrd,
	delivery,
	complete,
	all
}
