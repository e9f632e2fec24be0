// Stand-in for the framework's Android runtime (not served by any registry): an app's compiled
// styles, of which this app has none.
package org.appcelerator.titanium;

public class TiStylesheet
{
}
