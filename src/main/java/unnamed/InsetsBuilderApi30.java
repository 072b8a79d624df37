package unnamed;

/**
 * API 30+ builder; builds like the API 29 one.
 */
public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
