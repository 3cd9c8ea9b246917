package e.d.a.a.b.b;

/** Stand-in for the Baidu speech demo core's OnlineRecogParams (named e.d.a.a.b.b.e_2 in the code); see b_2. */
public class e_2 extends b_2 {
}
