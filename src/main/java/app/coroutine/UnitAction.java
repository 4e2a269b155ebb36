package app.coroutine;

import g8.o_2;

import q8.a_2;

import r8.g_2;

/**
 * Shared action whose a() only returns o_2.a.
 */
public final class UnitAction extends g_2 implements a_2 {

  public static final UnitAction instance = new UnitAction();

  public UnitAction() {
    super(0);
  }

  @Override
  public final Object a() {
    return o_2.a;
  }
}
