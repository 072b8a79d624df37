package unnamed;

public final class ArrayTypeRegistrar implements Encoder {
   public static final ArrayTypeRegistrar INSTANCE = new ArrayTypeRegistrar();

   static {
      // Marker2 is bound five times: innermost with ServiceFactory(1), each outer bind wrapping the
      // previous one with index 2, 3, 4 and then 5, and the outermost result is sealed.
      Class panelClass = Marker2.class;
      Registry.register(
         Registry.bind(
            panelClass,
            Registry.withIndex(
               Registry.bind(
                  panelClass,
                  Registry.withIndex(
                     Registry.bind(
                        panelClass,
                        Registry.withIndex(
                           Registry.bind(
                              panelClass,
                              Registry.withIndex(
                                 Registry.bind(panelClass, new ServiceFactory(1)),
                                 2
                              )
                           ),
                           3
                        )
                     ),
                     4
                  )
               ),
               5
            )
         )
      );
   }

   @Override
   public final void encode(Object first, Object second) {
      // Every call fails with an error built from the first argument; the second argument is
      // ignored.
      throw Errors.create(first);
   }
}
