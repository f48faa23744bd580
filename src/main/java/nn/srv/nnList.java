/*
 * Empty root class that does not extend nnData, so desr never returns it.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root
public class nnList
{
}
