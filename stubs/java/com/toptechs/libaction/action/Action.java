// Stand-in for LibAction's Action (com.toptechs.libaction), not served: work to run once its
// condition (here: being logged in) holds.
package com.toptechs.libaction.action;

public interface Action {
    void call();
}
