/*
 * Singleton one-argument function. invoke checks its argument, calls the empty onEvent with null
 * and returns Unit, with no other effect.
 */
package app.core;

public final class FlagHandler extends LambdaBase implements DragNodeVisitor {
   public static final FlagHandler instance = new FlagHandler();

   public FlagHandler() {
      // Declares an arity of one to the base class.
      super(1);
   }

   public final void onEvent(FlagTarget target) {
   }

   @Override
   public Object invoke(Object argument) {
      ParamCheck.check(argument);
      this.onEvent((FlagTarget)null);
      return KotlinUnit.INSTANCE;
   }
}
