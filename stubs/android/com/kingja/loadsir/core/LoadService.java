// Stand-in for LoadSir's LoadService (com.kingja.loadsir.core): the app only holds one in a field it
// never fills, so the type is all that is needed.
package com.kingja.loadsir.core;

public class LoadService<T> {
}
