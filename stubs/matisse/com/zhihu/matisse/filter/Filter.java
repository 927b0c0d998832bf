// Stand-in for Matisse's filter.Filter, the base of the app's filters. The system picker that this
// stand-in hands the choice to applies no filters, so nothing is asked of a filter.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
