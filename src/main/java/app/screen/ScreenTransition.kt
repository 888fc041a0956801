package app.screen

import androidx.fragment.app.N_2
import com.swmansion.rnscreens.q_2
import com.swmansion.rnscreens.t_2

object ScreenTransition {
    /**
     * Maps each t_2.d_2 value and the direction flag to a pair of q_2 values passed to
     * transaction.q; a value that matches no branch leaves the transaction untouched by this
     * method.
     */
    @JvmStatic
    fun applyTransition(transaction: N_2, animation: t_2.d_2, forward: Boolean) {
        if (forward) {
            when (animation) {
                // Only o, r, u, v and w get a different pair when forward is false.
                t_2.d_2.o -> transaction.q(q_2.a, q_2.b)
                // p passes the same value twice, in both directions.
                t_2.d_2.p -> transaction.q(q_2.q, q_2.q)
                t_2.d_2.q -> transaction.q(q_2.f, q_2.g)
                // s and t swap their pairs between the two directions.
                t_2.d_2.s -> transaction.q(q_2.w, q_2.y)
                t_2.d_2.t -> transaction.q(q_2.v, q_2.z)
                t_2.d_2.r -> transaction.q(q_2.u, q_2.t)
                t_2.d_2.u -> transaction.q(q_2.e, q_2.s)
                t_2.d_2.v -> transaction.q(q_2.p, q_2.n)
                t_2.d_2.w -> transaction.q(q_2.l, q_2.j)
            }
        } else {
            when (animation) {
                t_2.d_2.o -> transaction.q(q_2.c, q_2.d)
                t_2.d_2.p -> transaction.q(q_2.q, q_2.q)
                t_2.d_2.q -> transaction.q(q_2.f, q_2.g)
                t_2.d_2.s -> transaction.q(q_2.v, q_2.z)
                t_2.d_2.t -> transaction.q(q_2.w, q_2.y)
                t_2.d_2.r -> transaction.q(q_2.t, q_2.x)
                t_2.d_2.u -> transaction.q(q_2.r, q_2.h)
                t_2.d_2.v -> transaction.q(q_2.m, q_2.o)
                t_2.d_2.w -> transaction.q(q_2.i, q_2.k)
            }
        }
    }
}
