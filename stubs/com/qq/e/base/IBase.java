// Stand-in for the host platform's marker interface that a game's activities implement.
package com.qq.e.base;

public interface IBase {
}
